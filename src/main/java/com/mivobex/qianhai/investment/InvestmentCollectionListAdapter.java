/*
 * Binds a list of Record objects to rows that show a name, a use, a whole-number daily price, a
 * checkbox that follows each record's check flag, and the first plan image. It keeps the list
 * reference it is given, so records added or toggled by the owner show up after
 * notifyDataSetChanged. Rows are recycled through a Viewholder stored in each row's tag.
 */
package com.mivobex.qianhai.investment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.entity.Record;
import com.mivobex.qianhai.utils.AppUtil;

import java.util.List;

/**
 * 列表适配器
 */
public class InvestmentCollectionListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy; changes to it change what the adapter shows.
     */
    private List<Record> mList;
    private Context context;

    public InvestmentCollectionListAdapter(Context context, List<Record> list) {
        mList = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder vh;
        if (convertView == null) {
            // The row views are looked up only when a row is first inflated; recycled rows reuse
            // them from the tag.
            convertView = mInflater.inflate(R.layout.item_collection_listview, null);
            vh = new Viewholder();
            vh.tv_name = convertView.findViewById(R.id.tv_name);
            vh.tv_use = convertView.findViewById(R.id.tv_use);
            vh.checkBox = (CheckBox) convertView.findViewById(R.id.cb_collection);
            vh.iv_pic = convertView.findViewById(R.id.iv_pic);
            vh.tv_prise = convertView.findViewById(R.id.tv_prise);
            convertView.setTag(vh);
        } else {
            vh = (Viewholder) convertView.getTag();
        }
        vh.tv_name.setText(mList.get(position).getRoomDetail());//name
        vh.tv_use.setText("用途:" + mList.get(position).getPurpose());
        // new Double parses the price string, and intValue then drops the fraction, so "4.8" shows
        // as 4.
        Double d = new Double(mList.get(position).getPrepaidPrice());
        int prise = d.intValue();
        vh.tv_prise.setText(prise + "/元/㎡/天");
        // Set from the record on every bind, so a recycled row never keeps the check state of its
        // previous record.
        vh.checkBox.setChecked(mList.get(position).isCheck());


        String signPic = mList.get(position).getPlaneGraph();

        String firstImg = AppUtil.getFirstImg(signPic);

        // Glide loads only the image that AppUtil.getFirstImg takes from the plane-graph field.
        Glide.with(context).load(firstImg).into(vh.iv_pic);

        return convertView;
    }

    /**
     * Holds the views of one row so that getView looks them up only once per inflated row.
     */
    class Viewholder {
        private CheckBox checkBox;
        private TextView tv_name;
        private TextView tv_use;
        private ImageView iv_pic;
        private TextView tv_prise;
    }
}
