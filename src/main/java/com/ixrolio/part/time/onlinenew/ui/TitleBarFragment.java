/*
 * When resumed inside a TitleBarActivity, asks the subclass to fill an ActionBarRes and copies its
 * title and back icon onto the host's bound title bar views.
 */
package com.ixrolio.part.time.onlinenew.ui;

import org.kymjs.kjframe.ui.KJFragment;

/**
 * 可设置宿主标题栏的 Fragment：显示时把标题和返回图标交给 TitleBarActivity
 */
public abstract class TitleBarFragment extends KJFragment {

    public class ActionBarRes {
        public String title;
        public int backImageId;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof TitleBarActivity) {
            ActionBarRes res = new ActionBarRes();
            setActionBarRes(res);
            TitleBarActivity host = (TitleBarActivity) getActivity();
            // A null title or a 0 icon id means the subclass left it unset, so the host keeps what
            // it already shows.
            if (res.title != null) {
                host.mTvTitle.setText(res.title);
            }
            if (res.backImageId != 0) {
                host.mImgBack.setImageResource(res.backImageId);
            }
        }
    }

    protected void setActionBarRes(ActionBarRes res) {
    }
}
