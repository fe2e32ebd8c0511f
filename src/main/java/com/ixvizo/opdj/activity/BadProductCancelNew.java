/*
 * Lets a user finish a repair order by pairing scanned bad products with scanned replacement
 * products and then submitting both lists. initView reads the order JSON and the user's position
 * from the intent, and bindData lists the order's products in a BadCancelAdapter whose scan
 * buttons open the bad or new scan screens. Scan results arrive as ScanEvent on the EventBus, and
 * each pid is checked against a server query and against both adapter lists before it is inserted.
 * On commit, onClick requires equal non-empty lists, may compare the distance to the order's site,
 * and excuteMaintainCommit posts the serialized lists.
 */
package com.ixvizo.opdj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.BadCancelAdapter;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.bean.response.MaintainBean;
import com.ixvizo.opdj.bean.response.QueryProductBean;
import com.ixvizo.opdj.bean.response.ResponBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.interfaces.OnScanClickListener;
import com.ixvizo.opdj.receiver.ScanEvent;
import com.ixvizo.opdj.ui.main.PublicActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most fields are filled once in initView and then read by the click handler and the scan
 * callbacks, so those handlers see zeros or nulls wherever initView stopped early.
 */
public class BadProductCancelNew extends BaseActivity implements View.OnClickListener {


    private Button btCommit;
    private AppCompatTextView appbar;
    private ImageButton ib_back;
    private AppBarLayout mAppBarLayout;

    /**
     * The order parsed from the "orderBean" extra; its orMap supplies orCode, the site
     * coordinates, the allowed distance, isMess and the warning message.
     */
    private MaintainBean mMaintainBean;
    /**
     * Read once, when the activity is constructed, and sent as userAccount on every commit.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser();
    // 定位距离
    private double localInstance;
    /**
     * The user's position, parsed from the "latitude" and "longitude" extras; it stays 0 if either
     * extra is missing or not numeric.
     */
    private double mLatitude;
    private double mLongitude;
    // 联网参数
    private static final int FINISH_TYPE_VERICATION = 1;
    /**
     * Raw "PisGranted" extra. Only "0" and "1" lead to a commit when the order's isMess is "1".
     */
    private String isPGranted = null;
    private String url = UrlConfig.SERVER + "repairorder/finishRepairOrder.do";
    private String queryUrl = UrlConfig.SERVER + "repairorder/getRepairInfo.do";
    /**
     * Reused by every commit. excuteMaintainCommit clears it first, so each post carries only the
     * keys it puts.
     */
    private Map<String, String> params = new HashMap<>();
    private BadCancelAdapter mBadCancelAdapter;
    private RecyclerView badRV;
    /**
     * These two lists are refilled from the adapter before each use, so they are never the source
     * of truth; the adapter's own lists are.
     */
    private ArrayList<MaintainBean.MaintainOrderInfoBean> mBadProductList;
    private ArrayList<MaintainBean.MaintainOrderInfoBean> mNewProductList;
    /**
     * The order's site coordinates from insLat and insLng; a value of 0 here turns off the
     * distance check in onClick.
     */
    private double localLatitude;
    private double localLongitude;
    /**
     * The order code, taken from the parsed order before bindData runs and sent with the commit.
     */
    private String orCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onBadResultEvent receive ScanEvent posts on the default bus while the activity is
        // alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity and
        // frees the bus's reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View initView() {
        View succcessView = null;
        // Order matters. The views and listeners are set up before the extras are read, and the
        // order is bound before the numbers are parsed. If any extra is absent or not numeric, or
        // the order has an empty distance or coordinate, the rest of the block is skipped, those
        // numbers stay 0 (no distance check), and the inflated view is still returned.
        try {
            succcessView = View.inflate(this, R.layout.activity_cancel, null);
            initSView(succcessView);
            initListener();
            Intent intent_repair = getIntent();
            String jsonBean = intent_repair.getStringExtra("orderBean");
            mMaintainBean = new Gson().fromJson(jsonBean, MaintainBean.class);
            orCode = mMaintainBean.data.orMap.orCode;
            bindData(mMaintainBean);
            isPGranted = intent_repair.getStringExtra("PisGranted");
            mLatitude = Double.parseDouble(intent_repair.getStringExtra("latitude"));
            mLongitude = Double.parseDouble(intent_repair.getStringExtra("longitude"));
            localInstance = Double.parseDouble(mMaintainBean.data.orMap.finDistance);
            localLatitude = Double.parseDouble(mMaintainBean.data.orMap.insLat);
            localLongitude = Double.parseDouble(mMaintainBean.data.orMap.insLng);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return succcessView;
    }

    /**
     * Sets the title and shows the order's product list through a new adapter. The scan listener
     * only opens a scan screen; the result returns later as a ScanEvent.
     */
    private void bindData(MaintainBean mMaintainBean) {
        appbar.setText("核销完工");
        // The adapter starts from the order's orprodList, and later keeps separate bad and new
        // lists that the scan handlers fill.
        mBadCancelAdapter = new BadCancelAdapter(this, mMaintainBean.data.orprodList);
        badRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        badRV.setItemAnimator(new DefaultItemAnimator());
        badRV.setAdapter(mBadCancelAdapter);
        mBadCancelAdapter.setOnScanClickListener(new OnScanClickListener() {
            @Override
            public void onBadScanClick(String type) {
                // A "bad" type opens BadScanActiviy and a "new" type opens NewScanActiviy; any
                // other string does nothing.
                switch (type) {
                    case "bad":
                        Intent badScan = new Intent(BadProductCancelNew.this, BadScanActiviy.class);
                        startActivity(badScan);
                        break;
                    case "new":
                        Intent newScan = new Intent(BadProductCancelNew.this, NewScanActiviy.class);
                        startActivity(newScan);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Needs initSView to have run first, because it sets listeners on the fields that initSView
     * assigns.
     */
    private void initListener() {
        btCommit.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        mAppBarLayout.setOnClickListener(this);
    }

    /**
     * Assigns every view field used elsewhere; bindData and initListener both dereference these,
     * so this must run first.
     */
    private void initSView(View successView) {
        btCommit = (Button) successView.findViewById(R.id.bad_commit);
        appbar = (AppCompatTextView) successView.findViewById(R.id.universal_title);
        ib_back = (ImageButton) successView.findViewById(R.id.universal_back);
        mAppBarLayout = (AppBarLayout) successView.findViewById(R.id.appbar);
        badRV = (RecyclerView) successView.findViewById(R.id.badrv);
    }

    /**
     * 扫描结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadResultEvent(ScanEvent event) {
        // The scan result is read as a URI and only its pid query parameter is used; for example,
        // "…?pid=A12&x=1" yields "A12", and a result with no pid gives null.
        String pid = Uri.parse(event.getResult()).getQueryParameter("pid");
        if (TextUtils.isEmpty(pid)) {
            Toast.makeText(this, "非示例品牌产品", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog stays up until one of the request callbacks dismisses it.
            showProgressDialog();
            String tag = event.getTag();
            // The event tag decides the list: "bad" asks the server with typeCate "O", and "new"
            // asks with typeCate "N".
            switch (tag) {
                case "bad":
                    badScanResult(pid, "O");
                    break;

                case "new":
                    newScanResult(pid, "N");
                    break;
                default:
                    break;
            }

        }

    }

    // 联网请求扫码结果
    public void badScanResult(String pid, String status) {
        // Asks the server about the scanned product with a GET to getRepairInfo.do. The answer
        // decides whether the pid can join the bad list.
        HttpInfo info = new HttpInfo.Builder()
                .setUrl(queryUrl)
                .addParam("productId", pid)
                .addParam("typeCate", status)
                .build();
        OkHttpUtil.getDefault().doGetAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                QueryProductBean queryProductBean = gson.fromJson(info.getRetDetail(), QueryProductBean.class);
                // Only errorcode "0000" goes on to the checks; any other code shows the server's
                // errormsg.
                if (queryProductBean.errorcode.equals("0000")) {
                    // The checks run in a fixed order and the first match rejects the scan. The
                    // order is: the pid is already a new product, the status is "1", the status is
                    // "2" for a product outside this order, and finally the pid is already a bad
                    // product.
                    mNewProductList = mBadCancelAdapter.getNewData();
                    for (int i = 0; i < mNewProductList.size(); i++) {
                        MaintainBean.MaintainOrderInfoBean infoBean = mNewProductList.get(i);
                        if (infoBean.typeUid.equals(pid)) {
                            Toast.makeText(BadProductCancelNew.this, "该产品已在新货中存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if ("1".equals(queryProductBean.result.status)) {
                        Toast.makeText(BadProductCancelNew.this, "该产品已核销", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A product under repair is accepted as bad only when it belongs to this
                    // order. For example, status "2" with a pid found in orprodList passes, and
                    // the same status with a pid not found is rejected.
                    if ("2".equals(queryProductBean.result.status) && !isGoodUnderRepair(pid)) {
                        Toast.makeText(BadProductCancelNew.this, "该产品在报修中", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (hasInserted(pid, "bad")) {
                        Toast.makeText(BadProductCancelNew.this, "该产品已在坏货中存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The inserted row takes name, code and image from the query result and uses
                    // the scanned pid as typeUid. Later duplicate checks and getBadMes read that
                    // typeUid.
                    MaintainBean maintainBean = new MaintainBean();
                    MaintainBean.MaintainInfoBean itemBean = maintainBean.new MaintainInfoBean();
                    MaintainBean.MaintainOrderInfoBean orderInfo = maintainBean.new MaintainOrderInfoBean();
                    orderInfo.setTypeName(queryProductBean.result.typeName);
                    orderInfo.setTypeCode(queryProductBean.result.typeCode);
                    orderInfo.setTypeImage(queryProductBean.result.typeImage);
                    orderInfo.setTypeUid(pid);
                    ArrayList<MaintainBean.MaintainOrderInfoBean> list1 = new ArrayList<MaintainBean.MaintainOrderInfoBean>();
                    list1.add(orderInfo);
                    itemBean.setOrprodList(list1);
                    mBadCancelAdapter.InsertBadItem(orderInfo);
                } else {
                    Toast.makeText(BadProductCancelNew.this, queryProductBean.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A transport failure shows the library's result detail as the toast text, and
                // nothing is inserted.
                dissmissProgressDialog();
                Toast.makeText(BadProductCancelNew.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 联网请求扫码结果
    public void newScanResult(String pid, String status) {
        // Works like badScanResult with the lists swapped: it rejects a pid already in the bad
        // list, and it rejects status "2" with no exception for this order's products.
        HttpInfo info = new HttpInfo.Builder()
                .setUrl(queryUrl)
                .addParam("productId", pid)
                .addParam("typeCate", status)
                .build();
        OkHttpUtil.getDefault().doGetAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                QueryProductBean queryProductBean = gson.fromJson(info.getRetDetail(), QueryProductBean.class);
                // Only "0000" counts as success; otherwise the server's errormsg is shown.
                if (queryProductBean.errorcode.equals("0000")) {
                    mBadProductList = mBadCancelAdapter.getMbadData();
                    for (int i = 0; i < mBadProductList.size(); i++) {
                        MaintainBean.MaintainOrderInfoBean infoBean = mBadProductList.get(i);
                        if (infoBean.typeUid.equals(pid)) {
                            Toast.makeText(BadProductCancelNew.this, "该产品已在坏货中存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if ("1".equals(queryProductBean.result.status)) {
                        Toast.makeText(BadProductCancelNew.this, "该产品已核销", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Unlike the bad path, a product under repair is never accepted as a
                    // replacement, even if it belongs to this order.
                    if ("2".equals(queryProductBean.result.status)) {
                        Toast.makeText(BadProductCancelNew.this, "该产品在报修中", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (hasInserted(pid, "new")) {
                        Toast.makeText(BadProductCancelNew.this, "该产品已在新货中存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MaintainBean maintainBean = new MaintainBean();
                    MaintainBean.MaintainInfoBean itemBean = maintainBean.new MaintainInfoBean();
                    MaintainBean.MaintainOrderInfoBean orderInfo = maintainBean.new MaintainOrderInfoBean();
                    orderInfo.setTypeName(queryProductBean.result.typeName);
                    orderInfo.setTypeCode(queryProductBean.result.typeCode);
                    orderInfo.setTypeImage(queryProductBean.result.typeImage);
                    orderInfo.setTypeUid(pid);
                    ArrayList<MaintainBean.MaintainOrderInfoBean> list1 = new ArrayList<MaintainBean.MaintainOrderInfoBean>();
                    list1.add(orderInfo);
                    itemBean.setOrprodList(list1);
                    // Adds the product to the adapter's new list, which onClick later compares in
                    // size with the bad list.
                    mBadCancelAdapter.InsertNewItem(orderInfo);
                } else {
                    Toast.makeText(BadProductCancelNew.this, queryProductBean.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // The dialog is dismissed on failure too, so the screen is not left blocked.
                dissmissProgressDialog();
                Toast.makeText(BadProductCancelNew.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * 判断产品是否在当前订单中，是否正在维修
     *
     * @param pid 产品id
     * @return true - 在当前订单中（或查询出错）  false - 不在当前订单中
     */
    public boolean isGoodUnderRepair(String pid) {
        // Starts as true, so an exception thrown inside the loop returns true. One example is a
        // null orprodList, or a null typeUid on which equals is called.
        boolean result = true;
        try {
            for (int i = 0; i < mMaintainBean.data.orprodList.size(); i++) {
                MaintainBean.MaintainOrderInfoBean infoBean = mMaintainBean.data.orprodList.get(i);
                if (infoBean.typeUid.equals(pid)) {
                    return result;
                }
            }
            // Reached only when the loop ends without a match, so an empty list returns false.
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 判断产品是否已经添加至适配器中
     *
     * @param pid 产品id
     * @return true - 已添加  false - 未添加
     */
    private boolean hasInserted(@NonNull String pid, String tag) {
        // An empty or null pid never counts as inserted. An unknown tag, or an empty list, also
        // returns false.
        boolean result = false;
        switch (tag) {
            case "bad":
                // The lists are read fresh from the adapter, so items added since the last scan
                // are included.
                mBadProductList = mBadCancelAdapter.getMbadData();
                for (MaintainBean.MaintainOrderInfoBean info : mBadProductList) {
                    if (!TextUtils.isEmpty(pid) && pid.equals(info.typeUid)) {
                        result = true;
                        break;
                    }
                }
                break;

            case "new":
                mNewProductList = mBadCancelAdapter.getNewData();
                for (MaintainBean.MaintainOrderInfoBean info : mNewProductList) {
                    if (!TextUtils.isEmpty(pid) && pid.equals(info.typeUid)) {
                        result = true;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Nothing is loaded here; the order comes from the intent in initView, and returning SUCCESS
     * shows the view at once.
     */
    @Override
    public LoadingPager.LoadedResult initData() {
        return LoadingPager.LoadedResult.SUCCESS;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bad_commit:
                // Commit needs at least one bad product and one new product for each bad product.
                // For example, 2 bad and 1 new is refused; 2 and 2 goes on.
                if (mBadCancelAdapter.getMbadData().size() <= 0) {
                    Toast.makeText(this, "请添加损坏产品", Toast.LENGTH_SHORT).show();
                    break;
                } else if (mBadCancelAdapter.getMbadData().size() != mBadCancelAdapter.getNewData().size()) {
                    Toast.makeText(this, "坏货和新货数量不一致", Toast.LENGTH_SHORT).show();
                    break;
                }

                // isMess "0", or no isMess, always commits with finIsFine "0" and skips the distance
                // check. With "1", PisGranted "0" runs the check and "1" commits with finIsFine "1".
                // Any other value of either field commits nothing.
                switch (mMaintainBean.data.orMap.isMess == null ? "0" : mMaintainBean.data.orMap.isMess) {
                    case "0":
                        excuteMaintainCommit(mLatitude, mLongitude, "0", getBadMes(), getNewMes());
                        break;
                    case "1":
                        if ("0".equals(isPGranted)) {
                            // 距离
                            LatLng user = new LatLng(mLatitude, mLongitude);
                            LatLng des = null;
                            if (localLatitude != 0 && localLongitude != 0 && localInstance != 0) {
                                des = new LatLng(localLatitude, localLongitude);
                            }
                            // When the site data is incomplete, dis stays 0 and the comparison
                            // below fails for any non-negative allowed distance, so the order
                            // commits with finIsFine "0".
                            float dis = 0.00f;
                            if (des != null) {
                                dis = AMapUtils.calculateLineDistance(user, des);
                            }
                            // For example, with finDistance 500 and a computed distance of 620,
                            // the warning shows, and confirming commits with finIsFine "1". A
                            // distance of 300 commits at once with "0".
                            if (dis > localInstance) {
                                // 警告
                                new AlertDialog.Builder(this).setTitle("警告").setMessage(mMaintainBean.data.orMap.message).setCancelable(false).
                                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                excuteMaintainCommit(mLatitude, mLongitude, "1", getBadMes(), getNewMes());
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                excuteMaintainCommit(mLatitude, mLongitude, "0", getBadMes(), getNewMes());
                            }
                        } else if ("1".equals(isPGranted)) {
                            excuteMaintainCommit(mLatitude, mLongitude, "1", getBadMes(), getNewMes());
                        }
                    default:
                        break;
                }
                break;

            case R.id.universal_back:
                finish();
                break;
            case R.id.appbar:
                // Tapping the app bar passes a tel: URI to ACTION_VIEW, which usually opens the
                // dialer with the number filled in rather than placing the call.
                Intent intent_phone = new Intent(Intent.ACTION_VIEW);
                intent_phone.setData(Uri.parse("tel:400-0000-000"));
                startActivity(intent_phone);
                break;
            default:
                break;
        }
    }

    @NonNull
    private String getBadMes() {
        List<MaintainBean.MaintainOrderInfoBean> list = mBadCancelAdapter.getMbadData();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            MaintainBean.MaintainOrderInfoBean info = list.get(i);
            // Every record but the last ends in "#", so two items give
            // "typeUid=A,…,typeImage=x#typeUid=B,…,typeImage=y", and an empty list gives "".
            if (i != list.size() - 1) {
                sb.append("typeUid=" + info.typeUid + ",")
                        .append("typeStoppage=" + info.typeStoppage + ",")
                        .append("typeCode=" + info.typeCode + ",")
                        .append("typeName=" + info.typeName + ",")
                        .append("colorTemp=" + ",")
                        .append("isBad=" + ",")
                        .append("typePgpTime=" + ",")
                        .append("scanCount=" + ",")
                        .append("power=" + ",")
                        .append("dimension=" + ",")
                        .append("createDate=" + ",")
                        .append("base=" + ",")
                        .append("typeImage=" + info.typeImage + "#");
            } else {
                sb.append("typeUid=" + info.typeUid + ",")
                        .append("typeStoppage=" + info.typeStoppage + ",")
                        .append("typeCode=" + info.typeCode + ",")
                        .append("typeName=" + info.typeName + ",")
                        .append("colorTemp=" + ",")
                        .append("isBad=" + ",")
                        .append("typePgpTime=" + ",")
                        .append("scanCount=" + ",")
                        .append("power=" + ",")
                        .append("dimension=" + ",")
                        .append("createDate=" + ",")
                        .append("base=" + ",")
                        .append("typeImage=" + info.typeImage);
            }
        }
        return sb.toString();
    }

    @NonNull
    private String getNewMes() {
        List<MaintainBean.MaintainOrderInfoBean> list = mBadCancelAdapter.getNewData();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            MaintainBean.MaintainOrderInfoBean info = list.get(i);
            if (i != list.size() - 1) {
                sb.append("typeUid=" + info.typeUid + ",")
                        .append("typeStoppage=" + info.typeStoppage + ",")
                        .append("typeCode=" + info.typeCode + ",")
                        .append("typeName=" + info.typeName + ",")
                        .append("colorTemp=" + ",")
                        .append("isBad=" + ",")
                        .append("typePgpTime=" + ",")
                        .append("scanCount=" + ",")
                        .append("power=" + ",")
                        .append("dimension=" + ",")
                        .append("createDate=" + ",")
                        .append("base=" + ",")
                        .append("typeImage=" + info.typeImage + "#");
            } else {
                sb.append("typeUid=" + info.typeUid + ",")
                        .append("typeStoppage=" + info.typeStoppage + ",")
                        .append("typeCode=" + info.typeCode + ",")
                        .append("typeName=" + info.typeName + ",")
                        .append("colorTemp=" + ",")
                        .append("isBad=" + ",")
                        .append("typePgpTime=" + ",")
                        .append("scanCount=" + ",")
                        .append("power=" + ",")
                        .append("dimension=" + ",")
                        .append("createDate=" + ",")
                        .append("base=" + ",")
                        .append("typeImage=" + info.typeImage);
            }
        }
        return sb.toString();
    }

    /**
     * Posts the finish request to finishRepairOrder.do with the order code, the user's position,
     * the distance flag and both serialized lists.
     */
    private void excuteMaintainCommit(double latitude, double longitude, String finIsFine, String badMes, String newMes) {
        showProgressDialog();
        params.clear();
        params.put("ftype", "1");
        params.put("userAccount", phone);
        params.put("orCode", orCode);
        // Coordinates are sent as Java's decimal strings, for example "0.0" when the intent extras
        // were missing.
        params.put("finLng", "" + longitude);
        params.put("finLat", "" + latitude);
        params.put("finIsFine", finIsFine);
        params.put("badgoods", badMes);
        params.put("newgoods", newMes);
        HttpInfo info = new HttpInfo.Builder()
                .setUrl(url)
                .addParams(params)
                .build();
        OkHttpUtil.getDefault().doPostAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                ResponBean responBean = gson.fromJson(info.getRetDetail(), ResponBean.class);
                // Only code "0000" counts as success; any other code shows the server's msg and
                // keeps the screen open so the user can retry.
                if ("0000".equals(responBean.code)) {
                    Intent intent_success = new Intent(BadProductCancelNew.this, PublicActivity.class);
                    // CLEAR_TOP returns to an existing PublicActivity if one is in the task and
                    // removes the screens above it. finish() then closes this screen as well.
                    intent_success.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // This local url is the first page of the user's finished orders, separate
                    // from the commit endpoint held in the field of the same name.
                    String url = UrlConfig.SERVER + "orderCenter/getWeOrderFinishedPage.do?userAccount=" + OpdjApplication.getInstance().getLoginUser() + "&currentPage=1";
                    intent_success.putExtra("finishOrderList", url);
                    startActivity(intent_success);
                    finish();
                } else {
                    Toast.makeText(BadProductCancelNew.this, responBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A transport failure shows the library's detail text and leaves both lists as
                // they are, so the commit can be tried again.
                dissmissProgressDialog();
                Toast.makeText(BadProductCancelNew.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();

            }
        });
    }

}
