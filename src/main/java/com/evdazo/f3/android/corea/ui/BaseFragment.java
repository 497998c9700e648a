/*
 * Base support-library fragment for app screens. It keeps a module type code in its arguments
 * bundle and copies it into every Intent it starts. It reports resume and pause to
 * MobileClickAgent and shows or dismisses a loading dialog. It builds fragment changes in one
 * shared mTransaction: ensureTransaction opens it with animations and a back-stack entry, the add,
 * replace, hide and show helpers fill it, and commitTransactions commits it and resets it to null.
 * Subclasses override onClick and onModelChanged, which are empty here.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.iimedia.analytics.MobileClickAgent;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.android.util.udview.LoadingDialogOld;
import com.evdazo.f3.ec690528.android.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Module type code read from the arguments under module_type, and 0 when none was stored.
     */
    public int mModuleType;
    private static final String TAG = "BaseFragment";
    private LoadingDialogOld loadingDialog;
    protected FragmentCallBack mCallBack;
    protected int chooserType;
    protected String filePath;
    /**
     * Assigned in onAttach, so the transaction helpers need the fragment to be attached first.
     */
    protected FragmentManager mFragmentManager = null;
    /**
     * The transaction being built, or null when none is open. Every helper shares it, so steps
     * from several calls can end up in one commit.
     */
    protected FragmentTransaction mTransaction = null;

    private static final String ARGUMENT_MODULE_TYPE = "module_type";

    /**
     * Separate from loadingDialog. It is created in onCreate and closed in onDestroyView.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    public void onResume() {
        MobileClickAgent.onResume(getActivity());
        super.onResume();

    }

    @Override
    public void onPause() {
        MobileClickAgent.onPause(getActivity());
        super.onPause();

    }

    /**
     * With arguments already present, setModuleType(3) writes 3 into that same bundle, and
     * setArguments reads 3 back into mModuleType. With no arguments yet, mModuleType is left as it
     * was until onCreate reads the new bundle.
     */
    public void setModuleType(int moduleTypeCode) {
        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
        }
        b.putInt(ARGUMENT_MODULE_TYPE, moduleTypeCode);
        setArguments(b);
    }

    public int getModuleType() {
        return mModuleType;
    }

    @Override
    public void setArguments(Bundle args) {
        // Before the bundle is replaced, the module type from the current arguments is copied into
        // args, overwriting any module_type that args already carries.
        Bundle b = getArguments();
        if (b != null) {
            mModuleType = b.getInt(ARGUMENT_MODULE_TYPE, 0);
            args.putInt(ARGUMENT_MODULE_TYPE, mModuleType);
        }
        super.setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mFragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on each onCreate, because onDestroyView closes it unconditionally.
        mLoadingDialog = new LoadingDialog();

        Bundle b = getArguments();
        if (b != null) {
            mModuleType = b.getInt(ARGUMENT_MODULE_TYPE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Nothing is added to outState here, so subclasses that need saved state must write it
     * themselves.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroyView() {

        // Both loading dialogs are closed before the view is destroyed.
        mLoadingDialog.close();
        dismissLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    public void showToast(Context context, String msg) {
        // 显示toast
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 消除LOADING提示
     */
    protected void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is not showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }



    /**
     * 显示LOADING提示
     */
    protected void showLoadingDialog() {
        // Created once on first use and then reused. show is skipped while the dialog is visible,
        // so repeated calls still leave one dialog on screen.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogOld(getActivity(), R.style.LoadingDialog);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动Activity
     *
     * @param activityClass activity对应的class
     */
    protected void startActivity(Class<?> activityClass) {
        // The cast selects the two-argument overload, which receives a null bundle.
        startActivity((Class<?>) activityClass, null);
    }

    /**
     * 启动Activity
     *
     * @param activityClass activity对应的class
     * @param bundle        跳转时传递的参数{@link Bundle}
     */
    protected void startActivity(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // This goes through the overridden startActivity(Intent), which adds the module type
        // extra.
        startActivity(intent);
    }

    /**
     * 设置动画
     */
    public void setAnimation() {
        // Must be called right after starting an activity for these enter and exit animations to
        // apply to that transition.
        getActivity().overridePendingTransition(R.anim.trans_right_to_center, R.anim.trans_center_to_left);
    }

    /**
     * 通知更改
     *
     * @param modelCode
     * @param params
     */
    public void onModelChanged(int modelCode, Object... params) {

    }

    /**
     * 处理点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Opens a transaction only when none is pending; otherwise later steps join the open one. Each
     * new transaction gets the custom animations and a back-stack entry, so pressing Back after
     * the commit reverses it.
     */
    public FragmentTransaction ensureTransaction() {
        if (mTransaction == null) {
            mTransaction = mFragmentManager.beginTransaction();
            setFragmentAnimation();
            mTransaction.addToBackStack(null);
        }
        return mTransaction;
    }

    /**
     * 设置fragment切换动画
     *
     * @return
     */
    private FragmentTransaction setFragmentAnimation() {
        // The arguments are, in order, the enter, exit, pop-enter and pop-exit animations.
        return mTransaction.setCustomAnimations(R.anim.trans_right_to_center, R.anim.trans_center_to_left,
                R.anim.trans_left_to_right, R.anim.trans_center_to_right);
    }

    /**
     * 替换并添加Fragment的界面
     *
     * @param layout   要加载FragmeActivity中用来加载的布局的容器的ID
     * @param fragment 需要Fragment对象
     */
    public void setFragment(int layout, Fragment fragment) {
        // Any hide or show steps still pending are committed together with this replace.
        ensureTransaction();

        replaceFragment(layout, fragment);

    }

    private void replaceFragment(int layout, Fragment fragment) {
        mTransaction.replace(layout, fragment);
        commitTransactions();
    }

    private void addFragment(int layout, Fragment fragment) {
        mTransaction.add(layout, fragment);
        commitTransactions();
    }

    /**
     * Adds the fragment on top of whatever the container already holds, then commits together with
     * any pending steps.
     */
    public void setFragment(int layout, Fragment fragment, boolean ifAdd) {
        ensureTransaction();
        addFragment(layout, fragment);

    }

    public void replaceFragmentTest(int layout, Fragment fragment, String tag) {

        ensureTransaction();
        mTransaction.replace(layout, fragment, tag);
        commitTransactions();
    }

    /**
     * A transaction with no operations stays open rather than being committed. After a commit the
     * field is cleared, so the next ensureTransaction starts a fresh one.
     */
    public void commitTransactions() {
        if (mTransaction != null && !mTransaction.isEmpty()) {
            mTransaction.commit();
            mTransaction = null;

        }
    }

    /**
     * Only queues the hide; commitTransactions must follow for it to take effect. onPause is
     * called directly on the hidden fragment.
     */
    public void hideFragment(Fragment fragment) {
        if (fragment != null && !fragment.isHidden()) {
            ensureTransaction();
            mTransaction.hide(fragment);
            fragment.onPause();
        }
    }

    /**
     * A hidden fragment is shown again after a direct onResume call, and one not yet added is
     * added under the tag. Neither path commits.
     */
    public void showFragment(int layout, Fragment fragment, String tag) {

        if (fragment != null) {
            if (fragment.isHidden()) {
                ensureTransaction();
                fragment.onResume();
                mTransaction.show(fragment);
            } else if (!fragment.isAdded()) {
                ensureTransaction();
                mTransaction.add(layout, fragment, tag);
            }
        }
    }

    /**
     * popBackStack is queued on the manager itself. The transaction opened just before has no
     * operations, so commitTransactions leaves it open for the next helper call.
     */
    public void exitCurrentFragment() {
        ensureTransaction();
        mFragmentManager.popBackStack();
        commitTransactions();
    }

    public interface FragmentCallBack {
        void onFragmentCallBack();
    }

    public void showToast(String hint) {
        Toast.makeText(getActivity(), hint, Toast.LENGTH_LONG).show();

    }

    @Override
    public void startActivity(Intent intent) {
        // Every started Intent gets the module type unless it already carries one.
        putDefaultParamInIntent(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        putDefaultParamInIntent(intent);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 在intent中放入默认的Extra参数
     */
    private void putDefaultParamInIntent(Intent intent) {
        Bundle extra = intent.getExtras();
        if (extra == null) {
            extra = new Bundle();
        }
        // A module_type already present in the Intent takes precedence over this fragment's value.
        if (!extra.containsKey(ARGUMENT_MODULE_TYPE)) {
            extra.putInt(ARGUMENT_MODULE_TYPE, mModuleType);
        }
        intent.putExtras(extra);
    }

}
