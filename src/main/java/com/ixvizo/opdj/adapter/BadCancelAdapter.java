/*
 * Shows one scrollable list with two groups of items, bad ones and new ones, each group followed
 * by a scan button row, between a header and a footer. Rows are laid out as: header at 0, bad
 * items at 1..n, bad scan at n+1, footer at n+2, new items at n+3..n+m+2, and new scan at n+m+3,
 * where n and m are the two list sizes. getItemViewType, onBindViewHolder, the delete handler and
 * both insert methods all rely on this mapping, so changing one position rule means changing all
 * of them. Scan taps go to the registered OnScanClickListener as "bad" or "new".
 */
package com.ixvizo.opdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.MaintainBean;
import com.ixvizo.opdj.interfaces.OnScanClickListener;
import com.ixvizo.opdj.ui.imageprocess.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BadCancelAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder;
     * onBindViewHolder only fills ITEM_TYPE rows, since the other types have nothing per row to
     * bind.
     */
    private final int ITEM_TYPE_HEAD = 0;
    private final int ITEM_TYPE = 1;
    private final int ITEM_TYPE_BAD_SCAN = 2;
    private final int ITEM_TYPE_NEW_SCAN = 3;
    private final int ITEM_TYPE_FOOT = 4;

    /**
     * Backing lists for the two item groups. Their sizes decide where every non-item row sits, so
     * each change to them must be followed by a matching notify call.
     */
    private ArrayList<MaintainBean.MaintainOrderInfoBean> mbadData = new ArrayList<MaintainBean.MaintainOrderInfoBean>();
    private ArrayList<MaintainBean.MaintainOrderInfoBean> mNewData = new ArrayList<MaintainBean.MaintainOrderInfoBean>();
    /**
     * Set on each bind of an item row to the bean being shown, and read only within that same
     * bind.
     */
    private MaintainBean.MaintainOrderInfoBean itemBean;
    private OnScanClickListener mOnScanClickListener;

    /**
     * Read at click time by the scan holders, so it may be set before or after rows are created;
     * while null, scan taps do nothing.
     */
    public void setOnScanClickListener(OnScanClickListener onScanClickListener) {
        mOnScanClickListener = onScanClickListener;
    }

    /**
     * Returns the adapter's own list, so changes made through it show on screen only after a
     * notify call.
     */
    public ArrayList<MaintainBean.MaintainOrderInfoBean> getMbadData() {
        return mbadData;
    }

    public ArrayList<MaintainBean.MaintainOrderInfoBean> getNewData() {
        return mNewData;
    }

    /**
     * The given list is copied, so later changes to the caller's list do not reach the adapter; a
     * null list leaves the bad group empty.
     */
    public BadCancelAdapter(Context context, List<MaintainBean.MaintainOrderInfoBean> datas) {
        mContext = context;
        if (datas != null) {
            this.mbadData.addAll(datas);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE_HEAD) {
            // Header and footer are inflated against the parent so the parent's layout params
            // apply to them; the other row types are inflated with no root.
            View itemHead = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
            holder = new BadCancelHeadViewHolder(itemHead);
        } else if (viewType == ITEM_TYPE_FOOT) {
            View itemFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, parent, false);
            holder = new BadCancelFootViewHolder(itemFooter);
        } else if (viewType == ITEM_TYPE_BAD_SCAN) {
            View itemBadScan = View.inflate(mContext, R.layout.item_bad_scan, null);
            holder = new BadCancelScanBadViewHolder(itemBadScan);
        } else if (viewType == ITEM_TYPE_NEW_SCAN) {
            View itemNewScan = View.inflate(mContext, R.layout.item_new_scan, null);
            holder = new BadCancelScanNewViewHolder(itemNewScan);
        } else {
            View item = View.inflate(mContext, R.layout.bad_item, null);
            holder = new BadCancelItemViewHolder(item);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case ITEM_TYPE:
                final BadCancelItemViewHolder viewItemHolder = (BadCancelItemViewHolder) holder;
                // Example with 2 bad items and 1 new item: positions 1 and 2 map to bad indexes 0
                // and 1, and position 5 maps to new index 5 - 2 - 3 = 0.
                if (position > 0 && position < mbadData.size() + 1) {
                    int realIndex = position - 1;
                    itemBean = mbadData.get(realIndex);
                } else {
                    int realIndex = position - mbadData.size() - 3;
                    itemBean = mNewData.get(realIndex);
                }
                String goodPid = itemBean.typeUid;
                // Ids of 8 or more characters show their first four, then "****", then their last
                // four. A 12-character id hides its middle four. Shorter or empty ids leave
                // badNumber empty.
                viewItemHolder.badNumber.setText("");
                if (!TextUtils.isEmpty(goodPid)) {
                    if (goodPid.length() >= 8) {
                        int index = goodPid.length();
                        String head = goodPid.substring(0, 4);
                        String foot = goodPid.substring(index - 4, index);
                        viewItemHolder.badNumber.setText(head + "****" + foot);
                    }
                }
                viewItemHolder.badName.setText(itemBean.typeName);
                // Images are circle-cropped, and loading2x is shown when a load fails.
                Picasso.with(mContext)
                        .load(itemBean.typeImage)
                        .transform(new CircleTransform())
                        .error(R.drawable.loading2x)
                        .into(viewItemHolder.badImg);
                viewItemHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the current adapter position, not the bound one, so the index stays
                        // right after earlier rows were removed, even before they are laid out; a
                        // row already removed has none. Same mapping as above: anything below n + 1
                        // is a bad item.
                        int realP = viewItemHolder.getAdapterPosition();
                        if (realP == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if (realP < mbadData.size() + 1) {
                            mbadData.remove(realP - 1);
                        } else {
                            mNewData.remove(realP - mbadData.size() - 3);
                        }
                        notifyItemRemoved(realP);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run from the top, and any position not matched, 1..n or n+3..n+m+2, is an item
        // row. With no new items, the new scan row sits at n+3, right after the footer.
        if (position == 0) {
            return ITEM_TYPE_HEAD;
        } else if (position == mbadData.size() + 1) {
            return ITEM_TYPE_BAD_SCAN;
        } else if (position == mbadData.size() + 2) {
            return ITEM_TYPE_FOOT;
        } else if (position == mbadData.size() + 3 + mNewData.size()) {
            return ITEM_TYPE_NEW_SCAN;
        } else {
            return ITEM_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        // The four fixed rows are the header, the bad scan, the footer and the new scan.
        return mbadData.size() + mNewData.size() + 4;
    }

    /**
     * After the add, the last bad item sits at the position equal to the new bad size; e.g. a
     * third bad item lands at 3, just above the bad scan row.
     */
    public void InsertBadItem(MaintainBean.MaintainOrderInfoBean itemBean) {
        mbadData.add(itemBean);
        notifyItemInserted(mbadData.size());
    }

    /**
     * The added item sits at n + 3 + (m - 1) = m + n + 2, with m the new count; e.g. with n = 2,
     * the first new item lands at 5, right after the footer.
     */
    public void InsertNewItem(MaintainBean.MaintainOrderInfoBean itemBean) {
        mNewData.add(itemBean);
        notifyItemInserted(mNewData.size() + mbadData.size() + 2);
    }
    class BadCancelHeadViewHolder extends RecyclerView.ViewHolder {
        public BadCancelHeadViewHolder(View itemView) {
            super(itemView);
        }
    }
    class BadCancelFootViewHolder extends RecyclerView.ViewHolder {
        public BadCancelFootViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Tapping the scan image reports "bad"; the new scan holder reports "new" through the same
     * callback.
     */
    class BadCancelScanBadViewHolder extends RecyclerView.ViewHolder {
        private ImageView bad_scan;
        public BadCancelScanBadViewHolder(View itemView) {
            super(itemView);
            bad_scan = (ImageView) itemView.findViewById(R.id.bad_scan);
            bad_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnScanClickListener != null) {
                        mOnScanClickListener.onBadScanClick("bad");
                    }
                }
            });
        }
    }
    class BadCancelScanNewViewHolder extends RecyclerView.ViewHolder {
        private ImageView new_scan;
        public BadCancelScanNewViewHolder(View itemView) {
            super(itemView);
            new_scan = (ImageView) itemView.findViewById(R.id.new_scan);
            new_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnScanClickListener != null) {
                        mOnScanClickListener.onBadScanClick("new");
                    }
                }
            });
        }
    }

    class BadCancelItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView badImg, delete;

        public TextView badName, badNumber;

        public BadCancelItemViewHolder(View itemView) {
            super(itemView);
            badImg = (ImageView) itemView.findViewById(R.id.iv_goods);
            delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            badName = (TextView) itemView.findViewById(R.id.goods_name);
            badNumber = (TextView) itemView.findViewById(R.id.goods_num);

        }
    }
}
