/*
 * Shows a fixed list of ear-point observation topics, parsed from an embedded JSON string, in a
 * ListView with a detail text area and a pair of images. onCreate calls initView first, so the
 * view fields are bound before parsing and before the listeners are attached. Selecting a row
 * stores its position in the adapter. When the adapter redraws, getView writes the selected item's
 * answer and captions into the activity's text01, so the detail text changes as a side effect of
 * list rendering. The item-click chain also picks both images for that position, and clicking
 * either image hides it, shows the other and swaps the two dot indicators. onResume and onPause
 * forward the lifecycle to UMGameAgent.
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

public class Exxx_Exscz_LinChuangYiYiActivity extends BaseActivity {

	/**
	 * View fields are filled by initView and are shared with the anonymous listeners and the inner
	 * adapter, which writes directly into text01.
	 */
	ListViewAdapter adapter;
	ArrayList<InfoModel> data;
	ListView listview_linchuangyiyi;
	ImageView img1, img2;
	ImageView point1, point2;
	TextView text01;
	/**
	 * The JSON holds a "questions" array of 11 objects, and each object has text, dect, dec and
	 * answer keys; the list positions 0 to 10 follow this array order, and the item-click chain
	 * depends on that order.
	 */
	String res = "\n" +
			"        {\n" +
			"            \"questions\": [\n" +
			"                {\n" +
			"                    \"text\": \"【变色】\",\n" +
			"                    \"dect\": \"\",\n" +
			"                    \"dec\": \"\",\n" +
			"                    \"answer\": \"变色：特点为病变穴位的颜色与耳郭周围皮肤颜色不同。有红色、白色、褐色以下几种颜色的改变。\"   \n" +
			"                },\n" +
			"                {\n" +
			"                    \"text\": \"①红色\",\n" +
			"                    \"dect\": \"图1为急性膝关节损伤，膝关节区毛细管充盈，色鲜红\",\n" +
			"                    \"dec\": \"图2为慢性胃炎，贲门穴毛细血管扩张呈暗红色\",\n" +
			"                    \"answer\": \"红色反应：有鲜红、暗红色之分，形状可有点状片状多种表现。鲜红色多见于急性病症及痛症；暗红色多见于慢性病。\"\n" +
			"                },\n" +
			"                {\n" +
			"                    \"text\": \"②白色\",\n" +
			"                    \"dect\": \"图1为慢性气管炎，肺穴区呈米粒大小的白色\",\n" +
			"                    \"dec\": \"图2为肝大，肝穴区呈圆形凸起，色白隆起，边缘清楚\",\n" +
			"                    \"answer\": \"白色：有白色、苍白色、中间白边缘红几种。白色表现多见慢性病。如慢性肝炎、慢性胃炎，肝穴、胃穴可见白色变化。苍白色则多为贫血。中间白边缘红多见于慢性病急性发作。如慢性阑尾炎急性发作，阑尾穴可呈现中间白边缘红的表现。\"\n" +
			"                },\n" +
			"                {\n" +
			"                    \"text\": \"③褐色\",\n" +
			"                    \"dect\": \"图1为肺癌，肺穴区色素沉着，呈深褐色，肿瘤特异区色暗，污秽\",\n" +
			"                    \"dec\": \"图2为痔疮，肛门穴色素沉着\",\n" +
			"                    \"answer\": \"褐色：可分为浅褐色、深褐色。浅褐色多见于慢性病愈合期。如胃溃疡愈合时在胃穴可有浅褐色变化。肿瘤特异区呈深褐色污秽枯焦时，要考虑肿瘤。\" \n" +
			"                },\n" +
			"                {\n" +
			"                    \"text\": \"【变形】\",\n" +
			"                    \"dect\": \"\",\n" +
			"                    \"dec\": \"\",\n" +
			"                    \"answer\": \"变形：耳穴病变部位出现形态改变，有隆起、凹陷、水肿等表现。\"  \n" +
			"                },\n" +
			"                {\n" +
			"                    \"text\": \"①隆起\",\n" +
			"                    \"dect\": \"图1为慢性肝炎，肝区呈片状隆起，色暗\",\n" +
			"                    \"dec\": \"图2为骨质增生，颈椎区至腰骶椎穴呈串珠样改变\",\n" +
			"                    \"answer\": \"隆起：可分点状、条索、结节状片状隆起。多见于慢性病。点状隆起见于口腔炎、气管炎；条索状隆起多见于痔疮、便秘、偏头痛、手术疤痕；结节状隆起颈椎、椎、软骨、骨质增生；片状隆起多见于肠功能紊乱、腰肌劳损，亦可见于头痛。\"\n" +
			"                },\n" +
			"                {\n" +
			"                    \"text\": \"②凹陷\",\n" +
			"                    \"dect\": \"图1为十二指肠球部溃疡，十二指肠穴呈红色的凹陷\",\n" +
			"                    \"dec\": \"图2为冠心病，屏间前穴至扁桃体穴有一褶皱；心穴色暗 ，周围呈放射状\",\n" +
			"                    \"answer\": \"凹陷：可分点状、线状、片状凹陷。点状凹陷多见于缺齿、口腔溃疡、散光；线状凹陷多见于脑供血不足、冠心病、手术后瘀痕、缺齿；片状凹陷多见于头晕、胃溃疡病。\"\n" +
			"                },\n" +
			"                {\n" +
			"                    \"text\": \"③水肿\",\n" +
			"                    \"dect\": \"图1为急性扁桃体炎，扁桃体区充血水肿\",\n" +
			"                    \"dec\": \"\",\n" +
			"                    \"answer\": \"水肿：视相应部位判断疾病。如在心穴水肿，要考虑心脏病或神经衰弱；扁桃体穴水肿，要考虑扁桃体炎。\" \n" +
			"                },\n" +
			"                {\n" +
			"                    \"text\": \"【丘疹】\",\n" +
			"                    \"dect\": \"图1为硅肺，肺穴区有数个针尖大小的丘疹凹凸不平，暗褐色，有光泽\",\n" +
			"                    \"dec\": \"图2为支气管哮喘（发作期），肺穴区有密集成群的丘疹，色红大肠穴充血\",\n" +
			"                    \"answer\": \"丘疹：耳穴病变部位出现高于皮肤的疹子，颜色有红白之分。白色丘疹多见于皮肤病与过敏性疾病等慢性病；红色丘疹多见于气管炎与肺炎等急性病。\" \n" +
			"                },\n" +
			"                {\n" +
			"                    \"text\": \"【脱屑】\",\n" +
			"                    \"dect\": \"图1为神经性厌食，食道和贲门穴有较多的白色脱屑，皮下质呈点状充血\",\n" +
			"                    \"dec\": \"图2为咽炎，口穴区有脱屑或分泌物\",\n" +
			"                    \"answer\": \"脱屑：耳穴病变部位呈白色脱落的表皮角质层碎屑。多见于皮肤病、消化不良及妇科炎症（视病变部位来确定）。\" \n" +
			"                },\n" +
			"                {\n" +
			"                    \"text\": \"【血管扩张】\",\n" +
			"                    \"dect\": \"图1为甲状腺肿瘤，颈穴区可见海星状毛细血管扩张\",\n" +
			"                    \"dec\": \"图2为类风湿性关节炎，指、腕穴区毛细血管充盈，呈条段\",\n" +
			"                    \"answer\": \"血管扩张：病变部位的血管充盈，呈网状或条状，色呈鲜红或暗红。色红多见急性炎症、痛症。如急性结膜炎，眼穴呈鲜红色的网状表现；急性腰扭伤，腰穴呈鲜红色的条状表现。色暗红多见于慢性病。\" \n" +
			"                }\n" +
			"                   \n" +
			"           ]\n" +
			"      }";
	/**
	 * The parse loop assigns a new InfoModel here on each pass, so each list entry is a separate
	 * object even though the field is reused.
	 */
	InfoModel mode;
	/**
	 * Used as the context argument for the UMGameAgent lifecycle calls.
	 */
	Context context = this;

	/////////////////////////////////////////////////
// ON CREATE
/////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exxx_exscz_linchuangyiyi);

		initView();

		// If parsing throws, the catch only prints the trace and no adapter is set, so the list
		// stays empty.
		try {
			JSONObject jo = new JSONObject(res);
			data = new ArrayList<InfoModel>();
			JSONArray questions = jo.getJSONArray("questions");

			for (int i = 0; i < questions.length(); i++) {
				mode = new InfoModel();
				JSONObject answer = questions.getJSONObject(i);
				mode.setText(answer.getString("text"));
				mode.setAnswer_1(answer.getString("answer"));
				// getString is called for all four keys, so every object in res must carry dect
				// and dec, even when they are empty strings.
				mode.setDect(answer.getString("dect"));
				mode.setDec(answer.getString("dec"));

				data.add(mode);
			}

			adapter = new ListViewAdapter(this, data);
			listview_linchuangyiyi.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		listview_linchuangyiyi
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// notifyDataSetChanged requests a redraw that runs after this handler
						// returns, so getView already sees the position set on the next line.
						adapter.notifyDataSetChanged();
						adapter.setSelectedposition(position);

						// Positions follow the JSON order. For example, position 2 is the white
						// entry, which loads the baise images, and position 0 (the colour header)
						// shares the hongse images with position 1. Any position above 10 leaves
						// the current images unchanged.
						if (position == 0) {
							img1.setImageResource(R.drawable.hongse_01);
							img2.setImageResource(R.drawable.hongse_02);
						} else if (position == 1) {
							img1.setImageResource(R.drawable.hongse_01);
							img2.setImageResource(R.drawable.hongse_02);
						} else if (position == 2) {
							img1.setImageResource(R.drawable.baise_01);
							img2.setImageResource(R.drawable.baise_02);
						} else if (position == 3) {
							img1.setImageResource(R.drawable.hese_01);
							img2.setImageResource(R.drawable.hese_02);
						} else if (position == 4) {
							img1.setImageResource(R.drawable.bianxing_01);
							img2.setImageResource(R.drawable.bianxing_02);
						} else if (position == 5) {
							img1.setImageResource(R.drawable.bianxing_01);
							img2.setImageResource(R.drawable.bianxing_02);
						} else if (position == 6) {
							img1.setImageResource(R.drawable.aoxian_01);
							img2.setImageResource(R.drawable.aoxian_02);
						} else if (position == 7) {
							// Both views get the shuizhong_01 drawable here, so toggling at this
							// position shows the same picture.
							img1.setImageResource(R.drawable.shuizhong_01);
							img2.setImageResource(R.drawable.shuizhong_01);
						} else if (position == 8) {
							img1.setImageResource(R.drawable.qiuzhen_01);
							img2.setImageResource(R.drawable.qiuzhen_02);
						} else if (position == 9) {
							img1.setImageResource(R.drawable.tuoxie_01);
							img2.setImageResource(R.drawable.tuoxie_02);
						} else if (position == 10) {
							img1.setImageResource(R.drawable.xueguankuozhang_01);
							img2.setImageResource(R.drawable.xueguankuozhang_02);
						}
					}
				});

		// Clicking the visible image hides it and reveals the other one, and the dots are
		// recoloured to show which of the two is showing; img2's handler does the reverse.
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				img1.setVisibility(View.GONE);
				img2.setVisibility(View.VISIBLE);

				point1.setImageResource(R.drawable.point_gray);
				point2.setImageResource(R.drawable.point_white);
			}
		});

		img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				img2.setVisibility(View.GONE);
				img1.setVisibility(View.VISIBLE);

				point1.setImageResource(R.drawable.point_white);
				point2.setImageResource(R.drawable.point_gray);
			}
		});
	}

	/////////////////////////////////////////////////
// ON RESUME
///////////////////////////////////////////////////
	@Override
	protected void onResume() {
		// isLogin and getSetting are inherited from BaseActivity and run on every resume, before
		// the analytics call.
		super.onResume();
		isLogin();
		getSetting();
// 友盟统计
		UMGameAgent.onResume(context);
	}

//////////////////////////
// ON PAUSE
/////////////////////////

	@Override
	public void onPause() {
		super.onPause();
// 友盟统计
		UMGameAgent.onPause(context);
	}

//////////////////////
// CONTENT VIEW
//////////////////////

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The ids refer to the red-colour images, but these two views are reused for every entry
		// by swapping their drawables in the click handler.
		listview_linchuangyiyi = (ListView) findViewById(R.id.listview_linchuangyiyi);
		img1 = (ImageView) findViewById(R.id.img_hongse_01);
		img2 = (ImageView) findViewById(R.id.img_hongse_02);

		point1 = (ImageView) findViewById(R.id.img_point_white);
		point2 = (ImageView) findViewById(R.id.img_point_gray);

		text01 = (TextView) findViewById(R.id.text01);

	}

////////////////////////////////
// INNER CLASS
////////////////////////////////

	public class InfoModel {
		/**
		 * text is the row label, answer_1 is the main explanation, and dect and dec are the two
		 * captions shown under it in text01.
		 */
		public String text;
		public String answer_1;
		public String dec;
		public String dect;

		public String getDec() {
			return dec;
		}

		public void setDec(String dec) {
			this.dec = dec;
		}

		public String getDect() {
			return dect;
		}

		public void setDect(String dect) {
			this.dect = dect;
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

	}

//////////////////////////////
// ListViewAdapter
/////////////////////////////

	public class ListViewAdapter extends BaseAdapter {
		/**
		 * listItems is the same ArrayList that onCreate built, not a copy, so the adapter reads
		 * the parsed models directly.
		 */
		private LayoutInflater listContainer;
		private Context context;
		private List<InfoModel> listItems;
		/**
		 * Defaults to 0, so on the first render the first row is highlighted and text01 already
		 * shows the colour-header text before any click.
		 */
		int mSelectedposition;

		public int getSelectedposition() {
			return mSelectedposition;
		}

		public void setSelectedposition(int selectedPosition) {
			mSelectedposition = selectedPosition;
		}

		public ListViewAdapter(Context context, List<InfoModel> listItems) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
		}

		@Override
		public int getCount() {
			// Returns 11 for the embedded JSON, one row per question object.
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id; the click handler only uses position.
			return position;
		}

		@Override
		public View getView(final int position,
							View convert, ViewGroup arg2) {

			// Each call inflates a new row instead of reusing convert, so highlight size and
			// colour from an earlier position never carry over to another row.
			final InfoModel model = listItems.get(position);
			ListItemView listItemView = new ListItemView();
			convert = listContainer.inflate(
					R.layout.item_listview_center1, null);
			listItemView.xuewei = (TextView) convert
					.findViewById(R.id.jieshao);
			// 设置控件集到convertView
			convert.setTag(listItemView);
			// The row label is the text field, such as 【变色】 or ①红色.
			listItemView.xuewei.setText(model.getText());

			final InfoModel connectMode = listItems
					.get(position);

			// Only the selected row updates text01, so the detail area shows the answer of
			// whichever row matches mSelectedposition when the list draws it.
			if (position == mSelectedposition) {
				listItemView.xuewei.setTextSize(20);
				listItemView.xuewei.setTextColor(getResources().getColor(R.color.exxx_blue));

				//解决显示"null"
				String text = connectMode.getAnswer_1();
				String s2 = connectMode.getDect();
				String s3 = connectMode.getDec();
				// The null checks keep the literal "null" out of the text. For a header such as
				// 【变色】, dect and dec are empty strings, so text01 shows the answer followed by
				// four blank newlines.
				String dct1 = s2 == null ? "" : s2;
				String de = s3 == null ? "" : s3;
				text01.setText(text + "\n\n" + dct1 + "\n\n" + de);
				// A scrolling movement method lets long answers, such as the one for the white
				// entry, scroll inside text01 instead of being cut off.
				text01.setMovementMethod(ScrollingMovementMethod
						.getInstance());
			} else {
				// Unselected rows get the smaller 15 size and light grey, against 20 and blue for
				// the selected one.
				listItemView.xuewei.setTextSize(15);
				listItemView.xuewei.setTextColor(getResources().getColor(R.color.lightgray));
			}

			return convert;
		}

		/**
		 * Holds the row's label view; it is set as the row's tag, but getView never reads it back
		 * because it inflates a new row on each call.
		 */
		public final class ListItemView {
			public TextView xuewei;
		}
	}
}
