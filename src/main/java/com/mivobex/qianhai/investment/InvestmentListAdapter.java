/*
 * List adapter that binds each Record to a row showing its name, area, use, price, first plan
 * image and advantage tags. Tapping a row opens InvestmentDetailActivity with the record's id
 * under "build_key", the extra that activity reads. Rows are reused through a ViewHolder stored in
 * each view's tag.
 */
package com.mivobex.qianhai.investment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.entity.Record;
import com.mivobex.qianhai.utils.AppUtil;

import java.util.List;

public class InvestmentListAdapter extends BaseAdapter {

    /**
     * The caller's list object itself is kept, so changes made to it appear after
     * notifyDataSetChanged.
     */
    private List<Record> mList;

    private LayoutInflater mInflater;

    private Context context;


    public InvestmentListAdapter(Context context, List<Record> list) {
        this.mList = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its views looked up once; a recycled row gets them back from
        // its tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_listview, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_area = (TextView) view.findViewById(R.id.tv_area);
            viewHolder.tv_use = (TextView) view.findViewById(R.id.tv_use);
            viewHolder.tv_prise = (TextView) view.findViewById(R.id.tv_prise);
            viewHolder.ll_advantage = (LinearLayout) view.findViewById(R.id.ll_advantage);
            viewHolder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            viewHolder.ll_item_list = (LinearLayout) view.findViewById(R.id.ll_item_list);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The listener is replaced on every bind because a recycled row may have shown another
        // position; the click uses the final position captured here.
        viewHolder.ll_item_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击跳转详情页面
                Intent intent = new Intent(context,InvestmentDetailActivity.class);
                intent.putExtra("build_key",mList.get(position).getId());
                context.startActivity(intent);
            }
        });

        // 根据所需要的数据给控件赋值
        viewHolder.tv_name.setText(mList.get(position).getRoomDetail());
        viewHolder.tv_area.setText(mList.get(position).getAcreage() + "㎡");
        viewHolder.tv_use.setText(mList.get(position).getPurpose());
        // The price is truncated to whole yuan: 899.5 shows as ￥899.
        int prepaid_price = new Double(mList.get(position).getPrepaidPrice()).intValue();
        viewHolder.tv_prise.setText("￥" + prepaid_price);
        // Only the first plan image is loaded, as the row thumbnail.
        String firstImg = AppUtil.getFirstImg(mList.get(position).getPlaneGraph());
        Glide.with(context).load(firstImg).into(viewHolder.iv_pic);
        //下面是标签的展示
        String[] data = mList.get(position).getAdvantageList();
        // Tags are cleared first because a recycled row still holds the tags of its previous item.
        viewHolder.ll_advantage.removeAllViews();
        for (int i = 0; i < data.length; i++) {
            TextView tv = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);
            tv.setLayoutParams(params);
            tv.setPadding(20, 10, 20, 10);
            tv.setBackground(context.getDrawable(R.drawable.shape_advantage_bg));
            tv.setText(data[i]);
            tv.setMaxLines(1);
            tv.setTextSize(10);
            // Context.getColor exists only from API 23; older devices keep the default text
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tv.setTextColor(context.getColor(R.color.investment_ad));
            }
            viewHolder.ll_advantage.addView(tv);

        }

        return view;
    }


    class ViewHolder {
        // listvew布局中的全部控件
        private TextView tv_name, tv_area, tv_prise, tv_use;
        private LinearLayout ll_advantage, ll_item_list;
        private ImageView iv, iv_pic;
    }

}
