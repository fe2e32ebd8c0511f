/*
 * Displays queried orders in a RecyclerView and chooses, for each row, which tags, buttons, amount
 * and time text to show. The choice rests on the order's status fields (ORSTATUS, ISCTT, ISCPL,
 * ISOFDN) compared with the user type and login code read when the adapter is built. setBean
 * replaces the rows. addBean appends, unless setIfsClear was called before, in which case that one
 * addBean replaces them. Clicks on the row and on the assign and reassign buttons go to
 * ItemClickListener, and the receive button goes to ItemReceiveOrderListener. A bind with a
 * payload only toggles the receive button.
 */
package com.ixvizo.opdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.QueryOrderBean;
import com.ixvizo.opdj.interfaces.ItemClickListener;
import com.ixvizo.opdj.interfaces.ItemReceiveOrderListener;
import com.ixvizo.opdj.util.StrUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QueryResultAdapter extends RecyclerView.Adapter  {

    public List<QueryOrderBean.QueryOrderResultBean> datas=new ArrayList<>();
    private Context mContext;
    private QueryOrderBean mQueryOrderBean;
    /**
     * Both values are read once when the adapter is created, so a later change of login does not
     * reach it.
     */
    private String userType= OpdjApplication.getInstance().getUserType();
    private String teCode=  OpdjApplication.getInstance().getLoginTeCode();

    /**
     * 数字保留两位小数点
     * @param tv
     * @param num 需要数字转换的字符串
     */
    private void setNumberFloat(TextView tv, String num){
        // ##0.00 keeps at least one integer digit and exactly two decimals, so "3.1" shows 3.10; a
        // string that is not a number makes Float.valueOf throw.
        DecimalFormat fnum = new DecimalFormat("##0.00");
        tv.setText(fnum.format(Float.valueOf(num)));
    }
    /**
     * Formats every amount on a row with two decimals, e.g. 12.5 shows as 12.50.
     */
    DecimalFormat fnum = new DecimalFormat("##0.00");


    public QueryResultAdapter(Context context){
        this.mContext = context;
        datas=new ArrayList<>();
    }

    /**
     * When true, binding skips the finished tag for status 61 orders.
     */
    public boolean ifsList =false;
    public QueryResultAdapter(Context context,boolean ifsList){
        this.mContext = context;
        datas=new ArrayList<>();
        this.ifsList=ifsList;
    }

    private ItemReceiveOrderListener mItemReceiveOrderListener;
    private ItemClickListener mItemClickListener;
    public void setItemReceiveOrderListener(ItemReceiveOrderListener itemReceiveOrderListener) {
        mItemReceiveOrderListener = itemReceiveOrderListener;
    }

    // 跟新数据
    public void setBean(QueryOrderBean bean) {
        // Replaces every row; bean.data.orInfoList must be non-null, because addAll throws on
        // null.
        mQueryOrderBean = bean ;
        datas.clear();
        datas.addAll(bean.data.orInfoList);
        this.notifyDataSetChanged();
    }
    public void addBean(QueryOrderBean bean) {
        // The clear happens once: the flag is reset here, so later calls append again.
        if (ifsClear){
            datas.clear();
            ifsClear=false;
        }

        mQueryOrderBean = bean ;
        datas.addAll(bean.data.orInfoList);
        this.notifyDataSetChanged();
    }


    /**
     * Set by setIfsClear and used up by the next addBean.
     */
    public boolean ifsClear=false;
    public void setIfsClear(){
        ifsClear=true;
    }

    public void setItemClickListener(ItemClickListener listener){
        this.mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflated against the parent without attaching, so the item's layout params come from the
        // RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result,viewGroup,false);
        return new QueryResultViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class  QueryResultViewHolder extends RecyclerView.ViewHolder{
        ImageView orderTag,orderTag2;
        TextView serviceType,orderNum,name,phone,time,money,address,money2;
        Button btReceive,btreceives,btnAssignment,btnReassignment;
        public QueryResultViewHolder(View itemView){
            super(itemView);
            orderTag = (ImageView) itemView.findViewById(R.id.image_tag);
            orderTag2 = (ImageView) itemView.findViewById(R.id.image_tag2);
            serviceType = (TextView) itemView.findViewById(R.id.service_type);
            orderNum = (TextView) itemView.findViewById(R.id.order_number);
            name = (TextView) itemView.findViewById(R.id.name);
            phone= (TextView) itemView.findViewById(R.id.phone);
            time = (TextView) itemView.findViewById(R.id.time);
            money= (TextView) itemView.findViewById(R.id.money);
            address = (TextView) itemView.findViewById(R.id.address);
            btReceive=(Button) itemView.findViewById(R.id.bt_receive);
            btreceives=(Button) itemView.findViewById(R.id.bt_receives);
            btnAssignment = (Button) itemView.findViewById(R.id.bt_assignment);
            btnReassignment = (Button) itemView.findViewById(R.id.bt_reassignment);
            money2 = (TextView) itemView.findViewById(R.id.money2);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final QueryOrderBean.QueryOrderResultBean resultBean=datas.get(position);
        final QueryResultViewHolder viewHolder = (QueryResultViewHolder) holder;
        // Hidden first because a reused holder may still show it; it is shown again below only for
        // reassignable orders.
        viewHolder.btnReassignment.setVisibility(View.GONE);
        // Receive and assign appear only for status 20 orders whose ISCTT and ISCPL are not "1";
        // comparing on the literal also covers null fields.
        if ("20".equals(resultBean.ORSTATUS) && !"1".equals(resultBean.ISCTT) && !"1".equals(resultBean.ISCPL)){
            viewHolder.btReceive.setVisibility(View.VISIBLE);
            viewHolder.btnAssignment.setVisibility(View.VISIBLE);
            viewHolder.btReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemReceiveOrderListener != null) {
                        // The position is read when the button is clicked rather than when the row
                        // is bound, because rows may have moved since.
                        mItemReceiveOrderListener.onReceive(resultBean.ORCODE,viewHolder.getLayoutPosition(),resultBean.CO);
                    }
                }
            });


            // Assign stays only for ORTYPE "0" when the user type is "02"; ORTYPE must be non-null
            // here.
            if (resultBean.ORTYPE.equals("0") && userType.equals("02")){
                viewHolder.btnAssignment.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnAssignment.setVisibility(View.GONE);
            }

        } else {
            viewHolder.btReceive.setVisibility(View.GONE);
            viewHolder.btnAssignment.setVisibility(View.GONE);
        }

        if ("20".equals(resultBean.ORSTATUS) && !"1".equals(resultBean.ISCTT) && !"1".equals(resultBean.ISCPL)){
        }


        // Tags are set in order: complain first, then the finished tag, then zuofei; a later one
        // replaces an earlier one, so an order with ISCTT "1" always ends with zuofei.
        if ("1".equals(resultBean.ISCPL) && !"1".equals(resultBean.ISCTT)){
            viewHolder.orderTag.setVisibility(View.VISIBLE);
            viewHolder.orderTag.setImageResource(R.drawable.complain);
        }else {
            viewHolder.orderTag.setVisibility(View.GONE);
        }


        // The second tag appears only when ISOFDN is "1" and CPCODE equals the login code.
        if (resultBean.ISOFDN!=null&&resultBean.ISOFDN.equals("1")&&StrUtil.isNotEmpty(resultBean.CPCODE)&&resultBean.CPCODE.equals(teCode)){
            viewHolder.orderTag2.setVisibility(View.VISIBLE);
        }else {
            viewHolder.orderTag2.setVisibility(View.GONE);
        }



        // The finished condition excludes ISCPL "1", so it never replaces the complain tag.
        if (!ifsList)
            if ("61".equals(resultBean.ORSTATUS) &&!"1".equals(resultBean.ISCPL)&&!"1".equals(resultBean.ISCTT)){
                viewHolder.orderTag.setVisibility(View.VISIBLE);
                viewHolder.orderTag.setImageResource(R.drawable.finish_order);
            }
        if ("1".equals(resultBean.ISCTT)){
            viewHolder.orderTag.setVisibility(View.VISIBLE);
            viewHolder.orderTag.setImageResource(R.drawable.zuofei);
        }

        viewHolder.address.setText(resultBean.INSADDRESS);

        // With ISOFDN "1" and CPCODE equal to the login code, the row shows ORCOST and, for status
        // 21, the reassign button. With ISOFDN "1" and another CPCODE it shows COSTMC. Otherwise
        // it shows ORCOST.
        if (StrUtil.isNotEmpty(resultBean.ISOFDN)&&resultBean.ISOFDN.equals("1")){
            if (teCode.equals(resultBean.CPCODE)){
                viewHolder.money.setText("¥"+fnum.format(resultBean.ORCOST));
                if ("21".equals(resultBean.ORSTATUS)) {
                    viewHolder.btnReassignment.setVisibility(View.VISIBLE);
                }
            }else{
                viewHolder.money.setText("¥"+fnum.format(resultBean.COSTMC));
            }
        }else{
            viewHolder.money.setText("¥"+fnum.format(resultBean.ORCOST));
        }
        viewHolder.name.setText(resultBean.INSNAME);
        viewHolder.orderNum.setText(resultBean.ORCODE);
        viewHolder.phone.setText(resultBean.INSPHONE);
        String ortype;
        // ORTYPE "0" is an install order and any other value a repair order; a null ORTYPE throws.
        if (resultBean.ORTYPE.equals("0")){
            ortype="安装单";
        }else {
            ortype= "维修单";
        }
        viewHolder.serviceType.setText(ortype);

        // For YSF only the text before the first colon of DUEDATE is kept, so "10:30" shows 10 时;
        // CO must be non-null.
        if (resultBean.CO.equals("YSF")){
            String[] time=resultBean.DUEDATE.split(":");
            viewHolder.time.setText(time[0] + " 时");
        }else{
            viewHolder.time.setText(resultBean.DUEDATE + " 时");
        }

        // Finished orders show a range from DUEDATE to FINTIME and move the amount into money2;
        // the others show it in money again, as a reused holder may have hidden it.
        if ("61".equals(resultBean.ORSTATUS) &&!"1".equals(resultBean.ISCPL)&&!"1".equals(resultBean.ISCTT)){
            String htmlStr ="";
            if (resultBean.CO.equals("YSF")){
                 htmlStr = resultBean.DUEDATE.split(":")[0];
            }else{
                 htmlStr = resultBean.DUEDATE;
            }

            String fintime=resultBean.FINTIME;
            // Keeps the text between the first "-" and the next ":", e.g. "08-14:30" gives 14.
            // With no "-" the start index is 0, and with no ":" after it substring throws.
            fintime = fintime.substring(fintime.indexOf("-")+1);
            fintime = fintime.substring(0,fintime.indexOf(":"));
            // E.g. a start of 9 and an end of 14 render as 9时～14时, with the tilde coloured and
            // sized through Html.fromHtml.
            htmlStr +="时<font color='#E3B50A' size='50px'>～</font>"+fintime+"时";
            viewHolder.time.setText(Html.fromHtml(htmlStr));
            viewHolder.money.setVisibility(View.GONE);
            viewHolder.money2.setVisibility(View.VISIBLE);
            if (StrUtil.isNotEmpty(resultBean.ISOFDN)&&resultBean.ISOFDN.equals("1")){
                if (teCode.equals(resultBean.CPCODE)){
                    viewHolder.money2.setText("¥"+fnum.format(resultBean.ORCOST));
                }else{
                    viewHolder.money2.setText("¥"+fnum.format(resultBean.COSTMC));
                }
            }else {
                viewHolder.money2.setText("¥"+fnum.format(resultBean.ORCOST));
            }
        } else {
            viewHolder.money.setVisibility(View.VISIBLE);
            viewHolder.money2.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind, so each one captures this row's bean and replaces
        // the listener from a previous use of the holder.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener!=null){
                    mItemClickListener.onItemClickListener(resultBean);
                }
            }
        });

        //分配
        viewHolder.btnAssignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener!=null){
                    mItemClickListener.onItemFenClickListener(resultBean);
                }
            }
        });

        //重新分配
        viewHolder.btnReassignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener!=null){
                    mItemClickListener.onItemReassignmentClickListener(resultBean);
                }
            }
        });


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        final QueryOrderBean.QueryOrderResultBean resultBean=datas.get(position);
        final QueryResultViewHolder viewHolder = (QueryResultViewHolder) holder;

        // Only the first payload is read, and it is cast to String. "20" shows receive with a
        // fresh listener, and any other value hides receive and assign. An empty payload list
        // falls through to a full bind.
        if (payloads != null && !payloads.isEmpty()) {
            String payload = (String) payloads.get(0);
            if ("20".equals(payload)){
                viewHolder.btReceive.setVisibility(View.VISIBLE);
                viewHolder.btReceive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemReceiveOrderListener != null){
                            mItemReceiveOrderListener.onReceive(resultBean.ORCODE,viewHolder.getLayoutPosition(),resultBean.CO);
                        }
                    }
                });
            }else{
                viewHolder.btReceive.setVisibility(View.GONE);
                viewHolder.btnAssignment.setVisibility(View.GONE);
            }
        } else {
            // The base implementation forwards to the two-argument onBindViewHolder, which redraws
            // the whole row.
            super.onBindViewHolder(holder, position, payloads);
        }
    }
}
