/*
 * Base for fragments that load their data when shown. Each visibility hint records the state in
 * userVisible, then calls onUserVisible, which runs loadData by default, or onUserInvisible, which
 * does nothing unless overridden.
 */
package com.brinoria.kuaidi.ui.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 
 * @Title: BaseFragment
 * @Description: Fragment基类
 */

abstract public  class BaseFragment extends Fragment {
    // fragment对用户可见
    protected boolean userVisible;

    // 对用户可见时加载数据
    abstract protected void loadData();

    /**
     * 对用户可见时执行
     */
    protected void onUserVisible() {
       loadData();
    }
    /**
     * 对用户不可见时执行
     */
    protected void onUserInvisible() {
    }
    
    @SuppressWarnings("unused")
    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
      super.setUserVisibleHint(isUserVisible);
      // The hint is read back after the super call, so it is the value the base Fragment stored.
      if (getUserVisibleHint()) {
          userVisible = true;
          onUserVisible();
      } else {
          userVisible = false;
          onUserInvisible();
      }
    }
    
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

}
