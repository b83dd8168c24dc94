// Stand-in for KJFrame's AdapterHolder: one list row and a cache of its child views by id.
package org.kymjs.kjframe.widget;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdapterHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private AdapterHolder(ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    static AdapterHolder get(View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new AdapterHolder(parent, layoutId);
        }
        return (AdapterHolder) convertView.getTag();
    }

    View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public AdapterHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
