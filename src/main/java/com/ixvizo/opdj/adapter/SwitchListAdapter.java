/*
 * Shows a page-by-page list of SwitchInfo records in a RecyclerView and forwards share, delete and
 * detail taps to one listener. setBean replaces the rows with a response's pageItems. addBean
 * appends them, but first empties the list once if setIfsClear was called before it.
 * onBindViewHolder fills each reused QueryResultViewHolder from the row at its position, formats
 * CRTTIME as a date, and uses OI_STAT to pick the status image and whether delete is offered. The
 * listener is optional, and every tap checks it for null.
 */
package com.ixvizo.opdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.SwitchListBean;
import com.ixvizo.opdj.util.DateTimeUtil;
import com.ixvizo.opdj.util.StrUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SwitchListAdapter extends RecyclerView.Adapter {

    private Context                mContext;
    /**
     * Backing rows for getItemCount and onBindViewHolder. The list is public, so outside code that
     * changes it must call a notify method itself.
     */
    public List<SwitchListBean.SwitchInfo> datas      = new ArrayList<SwitchListBean.SwitchInfo>();

    /**
     * Only ever assigned the last bean passed to setBean or addBean. The rows themselves are added
     * from it into datas.
     */
    private SwitchListBean         mSwitchListBean;
    public OnSwitchListItemClick onSwitchListItemClick;

    DecimalFormat fnum = new DecimalFormat("##0.00");
    /**
     * One-shot flag: when true, the next addBean empties datas before appending and resets the
     * flag, so that page replaces the old rows instead of following them.
     */
    public boolean ifsClear=false;

    public void setBean(SwitchListBean bean) {
        mSwitchListBean = bean;
        datas.clear();
        // pageItems must be non-null, since ArrayList.addAll throws NullPointerException on a null
        // collection.
        datas.addAll(mSwitchListBean.data.pageItems);
        notifyDataSetChanged();
    }

    public void addBean(SwitchListBean bean) {
        // Example: rows A and B are shown, setIfsClear is called, then addBean with C leaves just
        // C. A second addBean with D gives C, D.
        if (ifsClear){
            datas.clear();
            ifsClear=false;
        }
        mSwitchListBean = bean;
        datas.addAll(mSwitchListBean.data.pageItems);
        notifyDataSetChanged();
    }

    public void setIfsClear(){ifsClear=true;}

    public SwitchListAdapter(Context context) {
        mContext = context;
        datas = new ArrayList<>();

    }

    public void setOnSwitchListItemClick(OnSwitchListItemClick onSwitchListItemClick) {

        this.onSwitchListItemClick = onSwitchListItemClick;

    }

    public void remove(int position) {

        // Throws IndexOutOfBoundsException for a position outside 0 to size-1. The full
        // notifyDataSetChanged rebinds every row, so the positions captured by the delete
        // listeners are refreshed after a removal.
        datas.remove(position);
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent here.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_switch_list, parent, false);
        return new QueryResultViewHolder(itemView);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SwitchListBean.SwitchInfo resultBean = datas.get(position);
        final QueryResultViewHolder viewHolder = (QueryResultViewHolder) holder;
        viewHolder.txtName.setText(resultBean.OI_INS_NAME);
        viewHolder.txtPhone.setText(resultBean.OI_INS_PHONE);
        viewHolder.txtAddress.setText(resultBean.OI_INS_ADDRESS);
        // CRTTIME must be a decimal long string, or Long.parseLong throws NumberFormatException
        // and the bind fails.
        viewHolder.txtTime.setText(DateTimeUtil.toDateTimeString(Long.parseLong(resultBean.CRTTIME),"yyyy-MM-dd HH:mm"));
        // Reset on every bind because holders are reused and status "G" hides the button. Without
        // this, a reused row could keep a hidden delete button.
        viewHolder.btnDel.setVisibility(View.VISIBLE);
        // "W" hides the image, while "Y", "K" and "G" each set their own image, and "G" also
        // removes delete. An empty status hides the image.
        if (StrUtil.isNotEmpty(resultBean.OI_STAT)){
            viewHolder.imageView.setVisibility(View.VISIBLE);
            if (resultBean.OI_STAT.equals("W")){
                viewHolder.imageView.setVisibility(View.GONE);
            }else if (resultBean.OI_STAT.equals("Y")){
                viewHolder.imageView.setImageResource(R.mipmap.sharing_success);
            }else if (resultBean.OI_STAT.equals("K")){
                viewHolder.imageView.setImageResource(R.mipmap.customer_read);
            }else if (resultBean.OI_STAT.equals("G")){
                viewHolder.imageView.setImageResource(R.mipmap.customer_buy);
                viewHolder.btnDel.setVisibility(View.GONE);
            }
        }else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
        // resultBean and position are captured at bind time, and each bind replaces the listeners,
        // so a reused row never reports the item it showed before.
        viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSwitchListItemClick != null) {
                    onSwitchListItemClick.onClickDel(resultBean,position);
                }
            }
        });
        viewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSwitchListItemClick != null) {
                    onSwitchListItemClick.onClickShare(resultBean);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSwitchListItemClick != null) {
                    onSwitchListItemClick.onClickDetail(resultBean);
                }
            }
        });



    }








    /**
     * value must parse as a float. "##0.00" always prints two decimals: "3.1" shows as "3.10" and
     * "0.5" as "0.50".
     */
    private void setNumberFloat(TextView textView, String value){
        DecimalFormat fnum = new DecimalFormat("##0.00");
        textView.setText(fnum.format(Float.valueOf(value)));
    }

    /**
     * Looks up the row's views once per inflated item, so each bind only sets values on them.
     */
    class QueryResultViewHolder extends RecyclerView.ViewHolder {
        TextView   txtName, txtPhone,txtAddress,txtTime;
        Button btnDel,btnDetail,btnShare;
        ImageView imageView;
        public QueryResultViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView)itemView.findViewById(R.id.item_switch_list_txt_name);
            txtPhone = (TextView)itemView.findViewById(R.id.item_switch_list_txt_phone);
            txtAddress = (TextView)itemView.findViewById(R.id.item_switch_list_txt_address);
            txtTime = (TextView)itemView.findViewById(R.id.item_switch_list_txt_time);
            btnDel = (Button) itemView.findViewById(R.id.item_switch_list_btn_del);
            btnDetail= (Button) itemView.findViewById(R.id.item_switch_list_btn_detail);
            btnShare= (Button) itemView.findViewById(R.id.item_switch_list_btn_share);
            imageView=(ImageView)itemView.findViewById(R.id.item_switch_list_imageview);
        }
    }




    /**
     * Row tap callbacks. onClickDel also gets the bound position, which the caller can hand to
     * remove.
     */
    public interface OnSwitchListItemClick{

        public void onClickShare(SwitchListBean.SwitchInfo resultBean);
        public void onClickDel(SwitchListBean.SwitchInfo resultBean,int position);
        public void onClickDetail(SwitchListBean.SwitchInfo resultBean);
    }




}
