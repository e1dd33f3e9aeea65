/*
 * Shows a list of ear-surface parts built from an embedded JSON string, alongside a picture and a
 * scrolling text panel for the chosen part. onCreate binds the views, then shuju parses the string
 * into InfoModel rows and installs ListViewAdapter. The click listener swaps the picture by row
 * position and records the selection in the adapter. As a side effect of drawing the selected row,
 * the adapter's getView writes that row's joined answers into text01, so the panel follows
 * whichever row is drawn as selected. onResume and onPause pair Umeng game-analytics session
 * calls, and onResume also calls the base class's isLogin and getSetting.
 */
package com.priterio.cardmenuview.app.ErxueXuexi;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exxx_Ekjg_ErKuoZhengMianActivity extends BaseActivity {
	ImageView img;
	TextView text01;
	TextView text02;
	TextView text03;
	TextView text04;
	
	/**
	 * Parsed root of res, kept as a field after shuju runs.
	 */
	JSONObject jo;
	/**
	 * One InfoModel per JSON entry, in source order, so a list position is also the entry index
	 * the click listener tests.
	 */
	ArrayList<InfoModel> dat;
	ListViewAdapter ad;
	/**
	 * Reassigned to a fresh instance on each loop pass before being added, so rows never share one
	 * model.
	 */
	InfoModel mode;
	ListView listview_erkuojiegou;
	/**
	 * Root object with a "questions" array; each entry has a "text" label and an "answer" array of
	 * objects keyed "answer_test". It holds nine entries with one or four answers each, and their
	 * order must match the position-to-drawable chain in the click listener.
	 */
	String res="\n        {\n            \"questions\": [\n                {\n                    \"text\": \"耳轮\",\n                    \"answer\": [\n\t\t\t{\n                            \"answer_test\": \"耳轮：耳廓卷曲的游离部分。\"\n                        },\n                        {\n                            \"answer_test\": \"耳轮结节：耳轮后上部的膨大部分。\"\n                        },\n                        {\n                            \"answer_test\": \"耳轮尾：耳轮向下移行于耳垂的部分。\"\n                        },\n                        {\n                            \"answer_test\": \"耳轮脚：耳轮深入到耳甲内的横行突起。\"\n                        }\n                    ]\n                },\n                {\n                    \"text\": \"耳舟\",\n                    \"answer\": [\n\t\t\t{\n                            \"answer_test\": \"耳舟：耳轮和对耳轮之间凹陷的部分。\"\n                        }\n                    ]\n                },\n                {\n                    \"text\": \"对耳轮\",\n                    \"answer\": [\n\t\t\t{\n                            \"answer_test\": \"对耳轮：与对耳轮相对呈“Y”字型的隆起部，由对耳轮体、对耳轮上脚和对耳轮下脚三部分组成。\"\n                        },\n                        {\n                            \"answer_test\": \"对耳轮体部：对耳轮下部呈上下走向的主体部分。\"\n                        },\n                        {\n                            \"answer_test\": \"对耳轮上脚：对耳轮向后分叉的一支。\"\n                        },\n                        {\n                            \"answer_test\": \"对耳轮下脚：对耳轮向前分叉的一支。\"\n                        }\n                    ]\n                },\n                {\n                    \"text\": \"三角窝\",\n                    \"answer\": [\n\t\t\t{\n                           \"answer_test\": \"三角窝：对耳轮上、下脚和耳轮包围起来的呈三角形的部分。\"\n                        }\n                    ]\n                },\n                {\n                    \"text\": \"耳甲艇\",\n                    \"answer\": [\n\t\t\t{\n                         \"answer_test\": \"耳甲艇：耳轮脚以上的耳甲部。\" \n                        }\n                    ]\n                },\n                {\n                    \"text\": \"耳甲腔\",\n                    \"answer\": [\n\t\t\t{\n                         \"answer_test\": \"耳甲腔：耳轮脚以下的耳甲部。\"  \n                        }\n                    ]\n                },\n                {\n                    \"text\": \"耳屏\",\n                    \"answer\": [\n\t\t\t{\n                            \"answer_test\": \"耳屏：在外耳门前方呈瓣状的软骨隆起部分。\"\n                        },\n                        {\n                            \"answer_test\": \"上屏尖：耳屏游离缘上部的尖端。\"\n                        },\n                        {\n                            \"answer_test\": \"下屏尖：耳屏游戏缘下部的尖端。\"\n                        },\n                        {\n                            \"answer_test\": \"屏上切迹：耳屏与耳轮脚之间的凹陷处。\"\n                        }\n                    ]\n                },\n                {\n                    \"text\": \"对耳屏\",\n                    \"answer\": [\n\t\t\t{\n                            \"answer_test\": \"对耳屏：位于耳垂上方，与耳屏相对的瓣状隆起。\"\n                        },\n                        {\n                            \"answer_test\": \"对屏尖：耳垂上部与耳屏相对的瓣状凸起。\"\n                        },\n                        {\n                            \"answer_test\": \"屏轮切迹：对耳轮与对耳屏之间的凹陷处。\"\n                        },\n                        {\n                            \"answer_test\": \"屏间切迹：耳屏和对耳屏之间的凹陷处。\"\n                        }\n                    ]\n                },\n                {\n                    \"text\": \"耳垂\",\n                    \"answer\": [\n\t\t\t {\n                          \"answer_test\": \"耳垂：耳廓下部柔软无骨的部分。\" \n                        }\n                    ]\n                }\n                   \n           ]\n      }";
	
	/**
	 * Captured as this when the activity is constructed and used as the Umeng context.
	 */
	Context context = this;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exxx_ekjg_erkuozhengmian);
        // initView must come first because shuju sets the adapter on listview_erkuojiegou, which
        // is only bound there.
        initView();
        shuju();
        listview_erkuojiegou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ad.notifyDataSetChanged();
				// Stores the tapped index; on the next redraw getView compares every row against
				// it, restyling that row and refilling text01.
				ad.setSelectedposition(position);
				// Positions 0 to 8 match the nine JSON entries in order, and any other position
				// leaves the picture unchanged; for example, tapping the third row (position 2)
				// shows duierlun.
				if (position == 0) {
					img.setImageResource(R.drawable.erlun);
				}else if (position == 1) {
					img.setImageResource(R.drawable.erzhou);
				}else if (position == 2) {
					img.setImageResource(R.drawable.duierlun);
				}else if (position == 3) {
					img.setImageResource(R.drawable.sanjiaowo);
				}else if (position == 4) {
					img.setImageResource(R.drawable.erjiating);
				}else if (position == 5) {
					img.setImageResource(R.drawable.erjiaqiang);
				}else if (position == 6) {
					img.setImageResource(R.drawable.erping);
				}else if (position == 7) {
					img.setImageResource(R.drawable.duierping);
				}else if (position == 8) {
					img.setImageResource(R.drawable.erchui);
				}
			}
		});
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, before the Umeng session is resumed.
		isLogin();
		getSetting();
		// Paired with UMGameAgent.onPause in onPause.
		UMGameAgent.onResume(context);
	}
	@Override
	public void onPause() {
		super.onPause();
		UMGameAgent.onPause(context);
	}
	
	private void shuju() {
		// On a JSONException the trace is printed and the adapter is never set, so the list stays
		// empty.
		try {
			jo=new JSONObject(res);
			dat=new ArrayList<InfoModel>();
			JSONArray ja=jo.getJSONArray("questions");
			for (int i=0; i<ja.length(); i++) {
				mode=new InfoModel();
				JSONObject j=ja.getJSONObject(i);
				String text=j.getString("text");
				mode.setText(text);
				JSONArray jaa=j.getJSONArray("answer");
				// Index 0 to 2 fill answer_1 to answer_3, and any index of 3 or more goes to
				// answer_4, so a fifth answer would overwrite the fourth; an entry with one answer
				// leaves answer_2 to answer_4 null.
				for (int ii=0; ii<jaa.length(); ii++) {
					// This local jo shadows the field jo inside the inner loop.
					JSONObject jo=jaa.getJSONObject(ii);
					if (ii == 0) {
						String answer_1=jo.getString("answer_test");
						mode.setAnswer_1(answer_1);
					}else if (ii == 1) {
						String answer_2=jo.getString("answer_test");
						mode.setAnswer_2(answer_2);
					}else if (ii == 2) {
						String answer_3=jo.getString("answer_test");
						mode.setAnswer_3(answer_3);
					}else{
						String answer_4=jo.getString("answer_test");
						mode.setAnswer_4(answer_4);
					}
				}
				dat.add(mode);
			}
			// The adapter keeps the same list reference as dat rather than a copy.
			ad=new ListViewAdapter(Exxx_Ekjg_ErKuoZhengMianActivity.this, dat);
			listview_erkuojiegou.setAdapter(ad);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run after setContentView, since findViewById searches the inflated layout.
	 */
	private void initView() {
		listview_erkuojiegou=(ListView) findViewById(R.id.listview_erkuojiegou);
		img=(ImageView) findViewById(R.id.img);
		text01=(TextView) findViewById(R.id.text01);
	}
	
	/**
	 * A non-static inner class, so getView can reach the activity's text01 and getResources.
	 */
	public class ListViewAdapter extends BaseAdapter {

        private LayoutInflater listContainer;
        private List<InfoModel> listItems;

        private Context context;
        /**
         * Defaults to 0, so the first row is highlighted and its answers fill text01 on first
         * layout, before any tap.
         */
        int selectedposition;
        
        public int getSelectedposition() {
			return selectedposition;
		}

		public void setSelectedposition(int selectedposition) {
			this.selectedposition = selectedposition;
		}

		public ListViewAdapter(Context context, List<InfoModel> listItems) {
            this.context = context;
            listContainer = LayoutInflater.from(context);
            this.listItems = listItems;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so the holder set as
            // the tag is never read back.
            final InfoModel model = listItems.get(position);
            // 自定义视图
            ListItemView lHolder = new ListItemView();
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(
                    R.layout.item_listview_center1, null);

            lHolder.xuewei = (TextView) convertView
                    .findViewById(R.id.jieshao);
            // 设置控件集到convertView
            convertView.setTag(lHolder);

            lHolder.xuewei.setText(model.getText());
            InfoModel data= listItems.get(position);
            // The selected row is drawn at size 20 in exxx_blue, and its answers are joined with
            // blank lines into text01; an entry with one answer gives answer_1 followed by six
            // newlines, because answers 2 to 4 become empty strings.
            if (position == selectedposition) {
                lHolder.xuewei.setTextSize(20);
                lHolder.xuewei.setTextColor(getResources().getColor(R.color.exxx_blue));
                
            	 String answer_1=data.getAnswer_1();
         		String answer_2=data.getAnswer_2();
         		String answer_3=data.getAnswer_3();
         		String answer_4=data.getAnswer_4();
         		
         		// Without these checks string concatenation would print "null"; answer_1 is not
         		// checked, and it is set for every entry in res because each answer array has at
         		// least one element.
         		if (answer_2 == null) {
         			answer_2="";
         		}
         		if (answer_3 == null) {
         			answer_3="";
         		}
         		if (answer_4 == null) {
         			answer_4="";
         		}
                	text01.setText(answer_1+"\n\n"+answer_2+"\n\n"+answer_3+"\n\n"+answer_4);
                
                 // Lets text01 scroll when the joined answers are taller than the view.
                 text01.setMovementMethod(ScrollingMovementMethod.getInstance());
            }else{
            	// Every other row is drawn at size 15 in lightgray.
            	lHolder.xuewei.setTextSize(15);
                lHolder.xuewei.setTextColor(getResources().getColor(R.color.lightgray));
            }

            return convertView;
        }

        /**
         * Holds the row's single TextView, attached to the row view as its tag.
         */
        public final class ListItemView { // 自定义控件集合
            public TextView xuewei;
        }
        
    }
	
	/**
	 * A row label plus up to four answer strings; slots that shuju does not fill stay null.
	 */
	public class InfoModel {
		public String text;
		public String answer_1;
		public String answer_2;
		public String answer_3;
		public String answer_4;
		public String getAnswer_3() {
			return answer_3;
		}

		public void setAnswer_3(String answer_3) {
			this.answer_3 = answer_3;
		}

		public String getAnswer_4() {
			return answer_4;
		}

		public void setAnswer_4(String answer_4) {
			this.answer_4 = answer_4;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getAnswer_1() {
			return answer_1;
		}

		public void setAnswer_1(String answer_1) {
			this.answer_1 = answer_1;
		}

		public String getAnswer_2() {
			return answer_2;
		}

		public void setAnswer_2(String answer_2) {
			this.answer_2 = answer_2;
		}

	}
}
