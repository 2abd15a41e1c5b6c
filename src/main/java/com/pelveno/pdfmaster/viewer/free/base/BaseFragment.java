/*
 * Lazy-loading fragment base. The shared layout is inflated and initView is called during
 * onCreateView. lazyLoad runs once, at the first moment when the view exists and the fragment is
 * visible to the user. That moment comes either in onViewCreated, when the fragment is already
 * visible, or in a later setUserVisibleHint(true). needLoad ensures lazyLoad runs at most once per
 * fragment instance, visible tracks the latest visibility seen after the view exists, and rootView
 * remembers the first view created.
 */
package com.pelveno.pdfmaster.viewer.free.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelveno.pdfmaster.viewer.free.R;

public abstract class BaseFragment extends Fragment {
    //视图是否可见
    public boolean visible;
    //视图是否需要加载
    public boolean needLoad;
    //Fragment总布局
    public View rootView;
    // 上下文
    public Context context;
    //主布局
    public FrameLayout contentLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Reset per instance, so lazyLoad is allowed once and visibility starts false.
        needLoad = true;
        visible = false;
    }

    public abstract void initView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_base_fragment, container, false);
        // contentLayout is bound before initView so subclasses can add their content to it.
        contentLayout = view.findViewById(R.id.content_base_layout);
        initView();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = view;
            // When the fragment is already visible as its first view is created, the load happens
            // here; otherwise it waits for a later setUserVisibleHint(true).
            if (getUserVisibleHint()) {
                //只有当needLoad为true的时候，才进行调用
                if (needLoad) {
                    needLoad = false;
                    lazyLoad();
                }
                visible = true;
            }
        }
        super.onViewCreated(rootView, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists are only recorded by super; onViewCreated reads
        // them back through getUserVisibleHint.
        if (rootView == null) {
            return;
        }
        //第一次初始化的Fragment的时候，可见
        if (isVisibleToUser) {
            // needLoad is cleared before lazyLoad is called, so a further visibility change during
            // or after the load does not trigger it again.
            if (needLoad) {
                needLoad = false;
                lazyLoad();
            }
            visible = true;
        } else {
            if (visible) {
                visible = false;
            }
        }
    }

    //进行懒加载的时候回调的方法
    public abstract void lazyLoad();

}
