/*
 * Lists every activity that can be launched from a home screen in a grid, and starts the one that
 * is chosen. onCreateView first queries the package manager for MAIN activities in the LAUNCHER
 * category. It then inflates the grid and attaches an adapter and a click listener, which both
 * read that same list by position. The list is loaded only when the view is created.
 */
package com.galvanor.launcher.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvanor.launcher.R;

import java.util.List;

public class LaucherHome extends Fragment {
    private GridView appGrid;
    List<ResolveInfo> appInfos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The query must come first, because the adapter's getCount reads appInfos and would
        // otherwise find it null.
        loadAppInfos();
        return createContentView(inflater);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 查询所有可从桌面启动的应用
     */
    private void loadAppInfos() {
        // Each result's activityInfo supplies the icon, the label and the component names used
        // later.
        appInfos = getActivity().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN, null)
                        .addCategory(Intent.CATEGORY_LAUNCHER), 0);
    }

    private View createContentView(LayoutInflater inflater) {
        View fragmentLauncherHome = inflater.inflate(R.layout.fragment_laucher_home, null);
        appGrid = (GridView) fragmentLauncherHome.findViewById(R.id.gv_app_list);

        appGrid.setAdapter(new AppsAdapter());
        appGrid.setOnItemClickListener(itemClickListener);
        return fragmentLauncherHome;
    }

    private class AppsAdapter extends BaseAdapter {

        public AppsAdapter() {
        }

        @Override
        public int getCount() {
            return appInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return appInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, since the list has no ids of its own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the tag, so only new rows inflate and look up
            // their views; the icon and label are still reloaded on every bind.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.inflate_apps_item, null);
                holder = new ViewHolder();

                holder.icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
                holder.label = (TextView) convertView.findViewById(R.id.tv_app_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setImageDrawable(appInfos.get(position).activityInfo.loadIcon(getActivity().getPackageManager()));
            holder.label.setText(appInfos.get(position).loadLabel(getActivity().getPackageManager()));
            return convertView;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        //当某一个应用被点击时，启动对应的activity
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The launch uses an explicit component built from the package and class name of the
            // clicked entry, so position 3 starts the fourth activity the query returned.
            ResolveInfo appInfo = appInfos.get(position);

            String pkg = appInfo.activityInfo.packageName;
            String cls = appInfo.activityInfo.name;
            ComponentName componentName = new ComponentName(pkg, cls);

            Intent intent = new Intent();
            intent.setComponent(componentName);

            startActivity(intent);

        }
    };

    /**
     * Caches a row's icon and label views so that a reused row skips findViewById.
     */
    public final class ViewHolder {
        public ImageView icon;
        public TextView label;
    }

}
