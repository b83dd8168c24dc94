// Stand-in for KJFrame's KJFragment: onCreateView runs inflaterView, binds @BindView fields, then initData
// and initWidget; onChange is called when the fragment is shown again.
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class KJFragment extends Fragment {

    private final View.OnClickListener clickToWidget = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            widgetClick(v);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflaterView(inflater, container, savedInstanceState);
        ViewBinder.bind(this, KJFragment.class, root, clickToWidget);
        initData();
        initWidget(root);
        return root;
    }

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    protected void initData() {
    }

    protected void initWidget(View parentView) {
    }

    protected void widgetClick(View v) {
    }

    /** Called when the fragment becomes the shown one again. */
    public void onChange() {
    }

    public void showActivity(Activity aty, Intent it) {
        aty.startActivity(it);
    }
}
