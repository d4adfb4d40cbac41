/*
 * The account safety page, plus static helpers shared by its child form pages. onCreateView wires
 * the buttons and fills the texts from stored safety info through showInfo. onClick opens the
 * chosen child page through the host's switchDialog. On success a child calls done, which re-reads
 * storage into this page (found by its ACCOUNT_SAFETY tag) and closes the child. setUpSendCode and
 * maskMobile serve those child pages too.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.fragment.PageUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 描述:账号安全页, 显示登录账号和绑定的手机; 进入修改密码、绑定/更换手机、设置账号
 */
public class AccountSafetyFragment extends Fragment implements View.OnClickListener {

    private FragmentHandleAble handleAble;
    private TextView accountText;
    private TextView mobileText;
    private Button mobileButton;
    private View changePwdButton;
    private View setAccountButton;
    /**
     * The mobile last shown by showInfo; onClick uses it to choose between binding and changing.
     */
    private String mobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_safety, container, false);
        // The host activity must implement FragmentHandleAble; all navigation goes through it.
        handleAble = (FragmentHandleAble) getActivity();
        accountText = view.findViewById(R.id.dl_acc_safety_account);
        mobileText = view.findViewById(R.id.dl_acc_safety_mobile);
        mobileButton = view.findViewById(R.id.dl_acc_safety_mobile_button);
        changePwdButton = view.findViewById(R.id.dl_acc_safety_change_pwd);
        setAccountButton = view.findViewById(R.id.dl_acc_safety_set_account);
        mobileButton.setOnClickListener(this);
        changePwdButton.setOnClickListener(this);
        setAccountButton.setOnClickListener(this);
        view.findViewById(R.id.dl_acc_safety_close).setOnClickListener(this);
        // Called only after every view is found, since showInfo writes into them.
        showInfo();
        return view;
    }

    /**
     * 按本地保存的账号安全信息显示
     */
    private void showInfo() {
        // With no stored user, info is null and the page shows an unset account and an unbound
        // mobile.
        AccountSafetyInfo info = SqliteUtils.getInstance().getAccSafetyInfo(getActivity());
        String account = info == null ? "" : info.getLoginAccount();
        mobile = info == null ? "" : info.getMobile();
        boolean hasAccount = !TextUtils.isEmpty(account);
        accountText.setText(getString(R.string.dl_acc_safety_account, hasAccount ? account : getString(R.string.dl_acc_safety_unset)));
        // A bound mobile is shown masked, e.g. 13812345678 as 138****5678.
        mobileText.setText(getString(R.string.dl_acc_safety_mobile, TextUtils.isEmpty(mobile) ? getString(R.string.dl_acc_safety_unbound) : maskMobile(mobile)));
        mobileButton.setText(TextUtils.isEmpty(mobile) ? R.string.dl_acc_bind_mobile : R.string.dl_acc_change_mobile);
        // 没有登录账号时先设置账号, 之后才有密码可改
        setAccountButton.setVisibility(hasAccount ? View.GONE : View.VISIBLE);
        changePwdButton.setVisibility(hasAccount ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dl_acc_safety_set_account) {
            handleAble.switchDialog("SET_ACCOUNT_TIP", null);
        } else if (id == R.id.dl_acc_safety_change_pwd) {
            handleAble.switchDialog("CHANGE_PWD", null);
        } else if (id == R.id.dl_acc_safety_mobile_button) {
            // An unbound mobile is bound directly. Changing a bound one first goes to
            // SAFETY_VERIFY, which receives the current number under MOBILE.
            if (TextUtils.isEmpty(mobile)) {
                handleAble.switchDialog("BIND_MOBILE", null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("MOBILE", mobile);
                handleAble.switchDialog("SAFETY_VERIFY", bundle);
            }
        } else if (id == R.id.dl_acc_safety_close) {
            handleAble.finishActivity();
        }
    }

    /**
     * 子页面修改成功: 提示, 刷新账号安全页, 关闭子页面
     */
    static void done(Fragment page) {
        FragmentActivity activity = page.getActivity();
        PlatformUtils.showToast(activity, page.getString(R.string.dl_acc_modify_success));
        Fragment safety = activity.getSupportFragmentManager().findFragmentByTag("ACCOUNT_SAFETY");
        // The safety page is refreshed only if it is still in the manager and has a view, since
        // showInfo writes into its views.
        if (safety instanceof AccountSafetyFragment && safety.getView() != null) {
            ((AccountSafetyFragment) safety).showInfo();
        }
        // The child page is closed by its own fragment tag after the refresh.
        AccUtils.closeFragment(activity, page.getTag());
    }

    static String maskMobile(String mobile) {
        // A null mobile or one shorter than 7 characters is returned as is. Otherwise the first 3
        // and last 4 characters are kept around four asterisks, e.g. 12345678 becomes 123****5678.
        return mobile == null || mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * 获取验证码按钮: 手机号取自 mobileInput, 为空时取 fixedMobile
     */
    static void setUpSendCode(final Fragment page, View view, final EditText mobileInput, final String fixedMobile) {
        View send = view.findViewById(R.id.dl_acc_form_send);
        send.setVisibility(View.VISIBLE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input, when given, is read at click time, so the number typed last is used;
                // with no input, fixedMobile is used.
                String mobile = mobileInput == null ? fixedMobile : PageUtils.text(mobileInput);
                if (TextUtils.isEmpty(mobile)) {
                    PlatformUtils.showToast(page.getActivity(), page.getString(R.string.dl_acc_mobile_hint));
                    return;
                }
                // Only success gives feedback here: a toast saying the code was sent.
                AccountNetwork.getInstance().sendMobileCode(page.getActivity(), mobile, new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String result, Bundle bundle) {
                        PlatformUtils.showToast(page.getActivity(), page.getString(R.string.dl_acc_code_sent));
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message) {
                    }
                });
            }
        });
    }
}
