/*
 * Shows query-result orders as RecyclerView rows and passes row, grab, assignment and reassignment
 * clicks to listeners set from outside. Rows live in the public datas list: setBean replaces them,
 * addBean appends them, and a call to setIfsClear makes the next addBean clear the list first. A
 * full bind works out button visibility, the status tag image, the shown price and the time text.
 * It uses the order's status and flag fields, the logged-in user type and the supplier code. A
 * bind with a payload only toggles the grab and assignment buttons.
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

public class ElectricianAdapter extends RecyclerView.Adapter {

    private QueryOrderBean mQueryOrderBean;
    private Context mContext;
    private ItemClickListener mItemClickListener;
    private ItemReceiveOrderListener mItemReceiveOrderListener;
    /**
     * Backing list for every row. Positions from RecyclerView index into it directly.
     */
    public List<QueryOrderBean.QueryOrderResultBean> datas = new ArrayList<>();

    /**
     * Both values are read once when the adapter is built, so an existing adapter does not see a
     * later login change.
     */
    private String userType = OpdjApplication.getInstance().getUserType();
    private String teCode = OpdjApplication.getInstance().getLoginTeCode();
    /**
     * Shared formatter for every price on a row: 5 becomes 5.00 and 123.456 becomes 123.46.
     */
    DecimalFormat fnum  = new DecimalFormat("##0.00");  //保留两位小数
    /**
     * 为 true 时不显示完成标签
     */
    public boolean ifsList = false;
    /**
     * One-shot flag: setIfsClear sets it, and the next addBean resets it after clearing the list,
     * so later addBean calls append again.
     */
    public boolean ifsClear = false; //每次请求回来后是否清除list
    public ElectricianAdapter(Context context) {
        this.mContext = context;
        this.datas = new ArrayList<>();
    }
    public ElectricianAdapter(Context context,boolean ifsList) {
        this.mContext = context;
        this.datas = new ArrayList<>();
        this.ifsList=ifsList;
    }

    private void setNumberFloat(TextView mView, String value){
        DecimalFormat fnum = new DecimalFormat("##0.00");
        mView.setText(fnum.format(Float.valueOf(value)));
    }


    public void setItemReceiveOrderListener(ItemReceiveOrderListener itemReceiveOrderListener) {
        this.mItemReceiveOrderListener = itemReceiveOrderListener;
    }

    /**
     * Replaces all rows with the response's orInfoList. data and orInfoList must be non-null.
     */
    public void setBean(QueryOrderBean queryOrderBean) {
        this.mQueryOrderBean = queryOrderBean;
        datas.clear();
        datas.addAll(queryOrderBean.data.orInfoList);
        notifyDataSetChanged();
    }
    /**
     * Appends a page of results: 10 rows plus a 10-row response gives 20, but after setIfsClear
     * the same response gives 10.
     */
    public void addBean(QueryOrderBean queryOrderBean) {
        if (ifsClear) {   //需要时先清空已有数据
            datas.clear();
            ifsClear = false;
        }
        this.mQueryOrderBean = queryOrderBean;
        datas.addAll(queryOrderBean.data.orInfoList);
        notifyDataSetChanged();
    }
    public void setIfsClear(){
       this. ifsClear=true;
    }
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, parent, false);
        return new QueryResultViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final QueryOrderBean.QueryOrderResultBean resultBean = datas.get(position);
        final QueryResultViewHolder viewHolder = (QueryResultViewHolder)holder;
        // Reset on every bind because the holder may still show a visible button from another
        // order. Only the split-order branch below shows it again.
        viewHolder.btnReassignment.setVisibility(View.GONE);  //重新分单按钮，默认不可见

        // The grab and assignment buttons appear only for status 20 when the order is neither
        // voided (ISCTT) nor complained about (ISCPL). The assignment visibility set here is then
        // narrowed by the ORTYPE and user type check below.
        if ("20".equals(resultBean.ORSTATUS) && !"1".equals(resultBean.ISCTT) && !"1".equals(resultBean.ISCPL)) {
            viewHolder.btReceive.setVisibility(View.VISIBLE);  //点击“抢单”按钮可见
            viewHolder.btnAssignment.setVisibility(View.VISIBLE);   //分单按钮可见
            viewHolder.btReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemReceiveOrderListener != null) {
                        // getLayoutPosition is read at click time, so the position passed is where
                        // the row sits then, not where it was bound.
                        mItemReceiveOrderListener.onReceive(resultBean.ORCODE, viewHolder.getLayoutPosition(),resultBean.CO);
                    }
                }
            });
            //只管理类型的用户可以看到、0为安装、分单按钮
            if (resultBean.ORTYPE.equals("0") && userType.equals("02")) {
                viewHolder.btnAssignment.setVisibility(View.VISIBLE);
            }else{
                viewHolder.btnAssignment.setVisibility(View.GONE);
            }
        } else {
            viewHolder.btReceive.setVisibility(View.GONE);  //点击“抢单”按钮不可见
            viewHolder.btnAssignment.setVisibility(View.GONE);   //分单按钮不可见
        }


        if (("20".equals(resultBean.ORSTATUS)&&!"1".equals(resultBean.ISCTT)&&!"1".equals(resultBean.ISCPL))) {

        }



        // Tag precedence comes from the order of these checks. The complaint tag is set first, the
        // finished tag may overwrite it, and the void tag is set last so it wins: ISCTT "1" always
        // shows the void image whatever ISCPL holds.
        if ("1".equals(resultBean.ISCPL)&&!"1".equals(resultBean.ISCTT)) {   //投诉过，订单没有作废
            viewHolder.orderTag.setVisibility(View.VISIBLE);
            viewHolder.orderTag.setImageResource(R.drawable.complain);
        }else{
            viewHolder.orderTag.setVisibility(View.GONE);
        }
        // orderTag2 is a second, independent tag. It depends only on the split flag and on CPCODE
        // matching the logged-in teCode.
        if (resultBean.ISOFDN != null&&resultBean.ISOFDN.equals("1")&&StrUtil.isNotEmpty(resultBean.CPCODE)&&resultBean.CPCODE.equals(teCode)) {  //分单(ISOFDN=1)并且供应商是自己
            viewHolder.orderTag2.setVisibility(View.VISIBLE);
        }else{
            viewHolder.orderTag2.setVisibility(View.GONE);
        }

        // Skipped when ifsList is true. Because it requires ISCPL and ISCTT to differ from "1", it
        // only reaches rows whose orderTag the complaint check above had hidden.
        if (!ifsList&&"61".equals(resultBean.ORSTATUS) && !"1".equals(resultBean.ISCPL) && !"1".equals(resultBean.ISCTT)) {    //成功完成未投诉
            viewHolder.orderTag.setVisibility(View.VISIBLE);
            viewHolder.orderTag.setImageResource(R.drawable.finish_order);
        }
        if ("1".equals(resultBean.ISCTT)) {       //订单作废
            viewHolder.orderTag.setVisibility(View.VISIBLE);
            viewHolder.orderTag.setImageResource(R.drawable.zuofei);
        }
        viewHolder.address.setText(resultBean.INSADDRESS);
        // Price rule: a split order created by this supplier (CPCODE equal to teCode) shows
        // ORCOST, one received from another supplier shows COSTMC, and a normal order shows
        // ORCOST.
        if (StrUtil.isNotEmpty(resultBean.ISOFDN) && resultBean.ISOFDN.equals("1")) { //分单订单
            if(teCode.equals(resultBean.CPCODE)){   //是我分给他们的，显示 ORCOST
                viewHolder.money.setText("¥ "+fnum.format(resultBean.ORCOST));
                // btnReassignment is made visible only here, for the supplier's own split orders
                // in status 21.
                if("21".equals(resultBean.ORSTATUS)){  //状态为21时才可以重新指派
                    viewHolder.btnReassignment.setVisibility(View.VISIBLE);  //"重新指派"按钮可见
                }
            }else {   //另外一个人分给你的订单，显示 COSTMC
                viewHolder.money.setText("¥ "+fnum.format(resultBean.COSTMC));
            }
        } else {   //正常订单
            viewHolder.money.setText("¥ " + fnum.format(resultBean.ORCOST));
        }

        viewHolder.name.setText(resultBean.INSNAME);
        viewHolder.orderNum.setText(resultBean.ORCODE);
        viewHolder.phone.setText(resultBean.INSPHONE);
        // ORTYPE "0" shows the install label. Every other value, including an unknown one, shows
        // the repair label.
        String ortype ;
        if (resultBean.ORTYPE.equals("0")) {
            ortype = "安装单";
        }else{
            ortype = "维修单";
        }
        viewHolder.serviceType.setText(ortype);

        // CO must be non-null. For YSF, the due date keeps only the text before its first colon,
        // so "14:00" shows "14 时"; other values of CO show DUEDATE whole.
        if (resultBean.CO.equals("YSF")) {
             String[] time = resultBean.DUEDATE.split(":"); //用来截取
            viewHolder.time.setText(time[0] + " 时");
        }else{
            viewHolder.time.setText(resultBean.DUEDATE + " 时");
        }
        // Completed, uncomplained, unvoided orders show a start-to-finish hour range and move the
        // price from money to money2, using the same split-order price rule as above; the others
        // show money again, as a recycled row may have hidden it.
        if("61".equals(resultBean.ORSTATUS) && !"1".equals(resultBean.ISCPL) && !"1".equals(resultBean.ISCTT)){
            String Patterns = resultBean.DUEDATE;
            if (resultBean.CO.equals("YSF")) {
                 String[] time = resultBean.DUEDATE.split(":"); //用来截取
                Patterns = time[0] ;
            }else{
                Patterns = resultBean.DUEDATE;
            }
            // Takes the finish hour: the text after the first hyphen, then up to the next colon,
            // so "08-16:30" gives "16". If that remaining text has no colon, substring throws.
            String endtimePatterns = resultBean.FINTIME;
            endtimePatterns= endtimePatterns.substring(endtimePatterns.indexOf("-") + 1);
            endtimePatterns= endtimePatterns.substring(0,endtimePatterns.indexOf(":"));
            // Built as HTML so only the tilde takes the accent color: start "14" and end "16"
            // render as 14时～16时.
            Patterns = Patterns+"时<font color='#E3B50A' size='50px'>～</font>"+endtimePatterns+"时";
            viewHolder.time.setText(Html.fromHtml(Patterns));
            viewHolder.money.setVisibility(View.GONE);
            viewHolder.money2.setVisibility(View.VISIBLE);
            if(StrUtil.isNotEmpty(resultBean.ISOFDN) && resultBean.ISOFDN.equals("1") ){
                if(teCode.equals(resultBean.CPCODE)){
                    viewHolder.money2.setText("¥ "+fnum.format(resultBean.ORCOST));
                }else {
                    viewHolder.money2.setText("¥ "+fnum.format(resultBean.COSTMC));
                }
            }else{
                viewHolder.money2.setText("¥ "+fnum.format(resultBean.ORCOST));
            }
        } else {
            viewHolder.money.setVisibility(View.VISIBLE);
            viewHolder.money2.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so each click reports the order now bound to this
        // holder, not one from an earlier use.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClickListener(resultBean);
                }
            }
        });

        viewHolder.btnAssignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemFenClickListener(resultBean);
                }
            }
        });

        viewHolder.btnReassignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemReassignmentClickListener(resultBean);
                }
            }
        });

    }

    /**
     * 根据 payload 局部刷新按钮状态
     * @param holder
     * @param position
     * @param payloads
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        final QueryOrderBean.QueryOrderResultBean resultBean = datas.get(position);
        final QueryResultViewHolder viewHolder = (QueryResultViewHolder)holder;
        // Partial bind: the first payload must be a String status. "20" shows the grab button and
        // rewires its listener but leaves btnAssignment alone; any other value hides both buttons.
        // With no payloads, the base adapter falls back to the full bind above.
        if (payloads != null && !payloads.isEmpty()) {
            String value = (String) payloads.get(0);
            if ("20".equals(value)) {
                viewHolder.btReceive.setVisibility(View.VISIBLE);
                viewHolder.btReceive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemReceiveOrderListener != null) {
                            mItemReceiveOrderListener.onReceive(resultBean.ORCODE, viewHolder.getLayoutPosition(),resultBean.CO);
                        }
                    }
                });
            }else{
                viewHolder.btReceive.setVisibility(View.GONE);
                viewHolder.btnAssignment.setVisibility(View.GONE);
            }
        }else{
            super.onBindViewHolder(holder, position, payloads);
        }

    }

    class QueryResultViewHolder extends RecyclerView.ViewHolder {

        TextView serviceType, orderNum, name, phone, time, money,address;
        ImageView orderTag,orderTag2;
        Button btReceive,btreceives,btnAssignment,btnReassignment;
        TextView money2;
        public QueryResultViewHolder(View itemView) {
            super(itemView);
            orderTag = (ImageView) itemView.findViewById(R.id.image_tag);
            orderTag2 = (ImageView) itemView.findViewById(R.id.image_tag2);
            serviceType = (TextView) itemView.findViewById(R.id.service_type);
            orderNum = (TextView) itemView.findViewById(R.id.order_number);
            name = (TextView) itemView.findViewById(R.id.name);
            phone = (TextView) itemView.findViewById(R.id.phone);
            time = (TextView) itemView.findViewById(R.id.time);
            money = (TextView) itemView.findViewById(R.id.money);
            address = (TextView) itemView.findViewById(R.id.address);
            btReceive=(Button)itemView.findViewById(R.id.bt_receive);
            btreceives=(Button)itemView.findViewById(R.id.bt_receives);
            btnAssignment=(Button)itemView.findViewById(R.id.bt_assignment);
            btnReassignment=(Button)itemView.findViewById(R.id.bt_reassignment);
            money2 = (TextView) itemView.findViewById(R.id.money2);

        }
    }

}
