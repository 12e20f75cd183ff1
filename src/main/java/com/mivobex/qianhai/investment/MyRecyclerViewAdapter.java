/*
 * Binds a list of Record objects to item_recommend rows, loading the first plan image with Glide
 * and showing the room detail and a whole-number price. The list is held by reference and not
 * copied, so the caller's changes appear after a notify call. Clicks and long clicks go to the
 * listener with the holder's position at the moment of the click.
 */
package com.mivobex.qianhai.investment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.entity.Record;
import com.mivobex.qianhai.utils.AppUtil;

import java.util.List;

/**
 * 猜你喜欢的横向房源列表：图片、名称、价格；点击与长按交给 OnItemClickLitener
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<Record> mList;
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * list must not be null, because getItemCount calls size on it.
     */
    public MyRecyclerViewAdapter(Context context, List<Record> list) {
        this.context = context;
        this.mList = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Record record = mList.get(position);
        // Glide.with(context) ties the load to the context's lifecycle, and only the first
        // comma-separated address is loaded.
        Glide.with(context).load(AppUtil.getFirstImg(record.getPlaneGraph())).into(holder.iv_recommend);
        holder.tv_recommend_name.setText(record.getRoomDetail());
        // The price string is parsed as a double and then cast to int, which drops the fraction,
        // so "3999.9" shows as "￥3999".
        holder.tv_recommend_price.setText("￥" + (int) Double.parseDouble(record.getPrepaidPrice()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // getAdapterPosition is read at click time, so the position stays correct
                    // after items above are inserted or removed; during a layout change it can be
                    // NO_POSITION (-1).
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Static, so it holds no reference to the adapter; the view lookups happen once per holder
     * rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_recommend;
        TextView tv_recommend_name;
        TextView tv_recommend_price;

        ViewHolder(View itemView) {
            super(itemView);
            iv_recommend = (ImageView) itemView.findViewById(R.id.iv_recommend);
            tv_recommend_name = (TextView) itemView.findViewById(R.id.tv_recommend_name);
            tv_recommend_price = (TextView) itemView.findViewById(R.id.tv_recommend_price);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
