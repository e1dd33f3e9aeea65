/*
 * Lists the measurement plans saved in the local database and lets the user pick or delete one.
 * onResume reloads the plans each time the screen shows and binds them to the list. Tapping a row
 * resolves the plan's comma-separated point ids against KeyanData's full point list, stores the
 * plan with those points in KeyanData and opens EarTestActivity. onSetButton toggles edit mode, in
 * which each row shows a delete icon that removes its plan from the database and from the list.
 */
package com.priterio.cardmenuview.app.ErxueKeyan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterio.cardmenuview.app.EarTest.EarTestActivity;
import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.BlueTooth.Bluetooth;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.List;

public class FanganXuanzeActivity extends BaseActivity {
    ListView listView;
    ListViewAdapter listViewAdapter;
    Context context = this;
    public Bluetooth ble = Bluetooth.getBle();
    private List<Fangan> listItems = new ArrayList<>();
    /**
     * Read by getView to show or hide each row's delete icon; starts off.
     */
    boolean isEdit=false;
    public void onSetButton(View view) {
        // Toggles edit mode; redrawing the list shows or hides each row's delete icon. With no
        // saved plans there is no adapter yet and nothing to redraw.
        isEdit=isEdit?false:true;
        if(listViewAdapter!=null) {
            listViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fangan_xuanze);
    }
    @Override
    protected void onResume() {
        super.onResume();

            // Plans are read again on every resume, so deletions and newly saved plans show when
            // the screen comes back.
            DbUtils dbUtils= DbUtils.create(context);
                try {
                    listItems = dbUtils.findAll(Fangan.class);
                    // With no plans the method returns before binding the list, but it still calls
                    // UMGameAgent.onResume on this path.
                    if(listItems==null||listItems.size()==0)
                    {
                        showToast("尚未保存方案！");
                        UMGameAgent.onResume(context);
                        return;
                    }
                    LogUtils.e(listItems.size()+"");
                } catch (DbException e) {
                    e.printStackTrace();
                }
        listView=(ListView)findViewById(R.id.fanganlistview);
        // The adapter gets the same list object, so a row deleted through the adapter also leaves
        // the list the click handler reads.
        listViewAdapter = new ListViewAdapter(this,listItems);
        listView.setAdapter(listViewAdapter);
        listViewAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fangan fangan=listItems.get(position);
                showToast(fangan.getName());
                String xuewei=fangan.getXueweiIds();
                // E.g. "3,7" yields the point with id 3 and then the one with id 7, in the
                // string's order. An id with no match adds nothing, and a non-numeric part makes
                // parseInt throw.
                String[] ids=xuewei.split(",");
                List<Xuewei> xueweiList=new ArrayList<Xuewei>();
                for(int i=0;i<ids.length;i++)
                {
                    int id2 = Integer.parseInt(ids[i]);
                    // Depends on KeyanData's full point list, which CeshiDingbiaoActivity fills
                    // from its server response.
                    for(int j=0;j<KeyanData.getKeyanData().getAllXueweis().size();j++)
                    {
                        Xuewei xuewei2=KeyanData.getKeyanData().getAllXueweis().get(j);
                        if(xuewei2.getId()==id2)
                        {
                            xueweiList.add(xuewei2);
                        }
                    }
                }
                fangan.setXueweiList(xueweiList);
                KeyanData.getKeyanData().setFangan(fangan); //选定方案
                Intent intent=new Intent(FanganXuanzeActivity.this, EarTestActivity.class);
                startActivity(intent);
                finish();
            }
        });

        UMGameAgent.onResume(context);


    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
    }
    /**
     * Binds plan names to rows and handles deletion; the list it holds is the activity's own, so
     * changes here are seen there too.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater listContainer; // 视图容器
        private List<Fangan> listItems;

        public ListViewAdapter(Context context, List<Fangan> listItems) {
            this.context = context;
            listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
            this.listItems = listItems;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LeftListItemView listItemView = null;
            // A new row view is inflated only when there is none to reuse; its views are kept in
            // the tag, so a reused row skips the findViewById lookups.
            if (convertView == null) {
                listItemView = new LeftListItemView();
                // 获取swipecontent布局文件的视图
                convertView = listContainer.inflate(R.layout.swipecontent, null);
                listItemView.name = (TextView) convertView.findViewById(R.id.tv_name);
                listItemView.deleteImage=(ImageView)convertView.findViewById(R.id.deleteImage);
                convertView.setTag(listItemView);

            } else {
                listItemView = (LeftListItemView) convertView.getTag();
            }


            // Rows outside the list's range keep whatever text and icon state the reused view
            // already had.
            if (listItems.size() > 0) {
                if (position < listItems.size()) {
                    Fangan fangan = listItems.get(position);
                    listItemView.name.setText(fangan.getName());
                    if(isEdit )
                    {
                        listItemView.deleteImage.setVisibility(View.VISIBLE);
                    }else{
                        listItemView.deleteImage.setVisibility(View.GONE);
                    }
                }
            }
            // The listener is replaced on every bind, so it deletes the plan at the position this
            // view was last bound to.
            listItemView.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fangan fangan=listItems.get(position);
                    DbUtils dbUtils = DbUtils.create(context);
                    try {
                        // The plan leaves the list only after the database delete succeeds; on
                        // DbException the row stays.
                        dbUtils.delete(fangan);
                        listItems.remove(fangan);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    listViewAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public final class LeftListItemView {
            public TextView name;
            public ImageView deleteImage;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_del;
            RelativeLayout layout;

            public ViewHolder(View convertView) {
                tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                tv_del = (TextView) convertView.findViewById(R.id.tv_del);
                layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                convertView.setTag(this);
            }
        }
    }

}
