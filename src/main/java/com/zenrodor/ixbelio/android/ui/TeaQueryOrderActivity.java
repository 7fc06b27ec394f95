/*
 * Lists the reservation orders of the current device and lets the user add or cancel them.
 * onResume takes the CT118 session from the application-wide "currentSession" parameter.
 * initComplete and refresh() then ask that session for order info, with this activity as the
 * result callback, and onGetTeamanOrderInfo refills the list behind the adapter. The right
 * title-bar item opens the time-picker screen, whose result triggers another query. Each row's
 * cancel button sends cancelOrder and then queries again, and a progress dialog covers each query
 * until its answer arrives.
 */
package com.zenrodor.ixbelio.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.CancelTeamanDeviceOrderResult;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.QryTeamanOrderInfoResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanService;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118OrderInfo;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.ixbelio.teamansdk.ct118.CT118SessionListener;
import com.zenrodor.ixbelio.adapt.TeaOrderListAdapter;
import com.zenrodor.ixbelio.android.ui.fragment.TeaMakeHouseFragment;

import java.util.ArrayList;
import java.util.List;

public final class TeaQueryOrderActivity extends IxbelioBaseActivity implements View.OnClickListener
        , QryTeamanOrderInfoResult {

    private TextView mRightTv;
    private TextView mTitleTV;
    private ListView mTeaSetList;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, never replaced,
     * so notifyDataSetChanged shows the new rows.
     */
    private List<CT118OrderInfo> results = new ArrayList<>();
    private TeaOrderListAdapter<CT118OrderInfo> mTeaSetAdapter;
    private TextView mCommonSetTv;
    private EditText mDialogPasswordEt;
    private AlertDialog mAlertDialog;
    private AlertDialog mSureAlertDialog;
    private boolean mIsConnecting = false;
    private CT118Session ct118;
    private TeamanService ts;
    private TeamanSession mSession;
    private ProgressDialog progressDialog;
    private double latitude, longitude;
    private String time;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_menu_tv:
                //选择预约时间
                Intent orderIntent = new Intent(TeaQueryOrderActivity.this, TeaMakeingSetTimeActivity.class);
                // Request code 1 is matched in onActivityResult to reload the list.
                startActivityForResult(orderIntent, 1);
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_query_order;
    }

    @Override
    protected void initViews() {


        mTitleTV = (TextView) findViewById(R.id.title_tv);
        mRightTv = (TextView) findViewById(R.id.right_menu_tv);
        mRightTv.setText("预约");
        mRightTv.setVisibility(View.VISIBLE);
        mCommonSetTv = (TextView) findViewById(R.id.common_set_tv);

        setTitleBarStyle(0, R.string.tea_order_set, 0);

        mTeaSetList = (ListView) findViewById(R.id.tea_set_list);
        mTeaSetAdapter = new TeaOrderListAdapter<>(this, results);
        // One listener serves the cancel buttons of every row. The order it cancels is whatever
        // was last passed to its setContent.
        TeaQueryOrderActivity.CancelOnClick onClick = new TeaQueryOrderActivity.CancelOnClick();
        mTeaSetAdapter.setCancelOnclick(onClick);
        mTeaSetList.setAdapter(mTeaSetAdapter);

    }

    @Override
    protected void initComplete() {
        super.initComplete();
        // The service is created once and kept across later calls.
        if (ts == null) {
            ts = new TeamanService();
        }
        // ct118 is only assigned in onResume. When it is still null, no query is sent, yet the
        // dialog below still opens.
        if (ct118 != null) {
            // 查询茶盟订单信息
            ct118.qryOrderInfo(TeaQueryOrderActivity.this, TeaQueryOrderActivity.this);
        }
        showProgressDialog();
    }

    /**
     * Repeats the query from initComplete. It runs after a new reservation or a cancel so the list
     * matches the device's current orders.
     */
    public void refresh() {
        if (ct118 != null) {
            // 查询茶盟订单信息
            ct118.qryOrderInfo(TeaQueryOrderActivity.this, TeaQueryOrderActivity.this);
        }
        showProgressDialog();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Copies the device and running state from a session update into the static fields on
     * TeaMakeHouseFragment.
     */
    private CT118SessionListener listener = new CT118SessionListener() {
        @Override
        public void recvRunningState(TeamanSession s, int result,
                                     String errorDescription, CT118RunningStatePDU runningState) {
            final TeamanSession session = s;
            final CT118RunningStatePDU pdu = runningState;

            Log.i("chenhaitao", "--- " + result + " "
                    + errorDescription + "runningState " + session.getDeviceInfo().getTeamanDevice());

            if (session != null) {
                TeaMakeHouseFragment.sTeamanDevice = session.getDeviceInfo().getTeamanDevice();
                TeaMakeHouseFragment.sRunningState = pdu;
            }
        }

    };


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a session changed elsewhere is picked up. A non-CT118 session
        // leaves ct118 as it was.
        mSession = (TeamanSession) IxbelioApplication
                .getInstance_2().getParam(
                        "currentSession");
        if (mSession != null && mSession instanceof CT118Session) {
            ct118 = (CT118Session) mSession;
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from dismiss is ignored so that super.onDestroy() still runs.
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * Creates a new dialog on each call. The field holds only the latest one, which is the one the
     * dismiss method closes.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Clearing the field lets onDestroy and later calls skip a dialog that is already gone.
     */
    private void dissmissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void setListener() {

        mRightTv.setOnClickListener(this);
    }

    @Override
    public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {
        mTitleTV.setText(titleResId);
    }

    @Override
    public void onGetTeamanOrderInfo(TeamanOprResp resp, List<CT118OrderInfo> infos) {
        // Dismissed before the list update, so the dialog also closes when there are no results.
        dissmissProgressDialog();

        // Null or empty results clear the list and show a "no order" toast. Both branches end with
        // the adapter refresh below.
        if (infos != null && infos.size() > 0) {
            results.clear();
            results.addAll(infos);
        } else {
            results.clear();
            Toast.makeText(TeaQueryOrderActivity.this, getString(R.string.not_order_record)
                    , Toast.LENGTH_SHORT).show();
        }
        mTeaSetAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A non-null returned intent triggers a reload; a null intent leaves the list as
                // it is.
                if (data != null) {
                    refresh();
                }
                break;
        }
    }

    /**
     * Click handler for the per-row cancel button. info must be set through setContent before a
     * click, because onClick reads its order id.
     */
    public class CancelOnClick implements View.OnClickListener {

        public CT118OrderInfo info;

        public void setContent(CT118OrderInfo s) {
            info = s;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_order_tv:
                    if (ct118 != null) {
                        ct118.cancelOrder(TeaQueryOrderActivity.this, info.getOrderId(), new CancelTeamanDeviceOrderResult() {

                            @Override
                            public void onCancelTeamanDeviceOrderResult(TeamanOprResp teamanOprResp) {
                                // Only the success toast depends on state 0; the refresh runs
                                // whatever the outcome.
                                if (teamanOprResp != null && teamanOprResp.getState() == 0)
                                    Toast.makeText(TeaQueryOrderActivity.this, getString(R.string.cancel_order_success),
                                            Toast.LENGTH_SHORT).show();
                                refresh();
                            }
                        });
                    }
                    break;
            }
        }
    }

}
