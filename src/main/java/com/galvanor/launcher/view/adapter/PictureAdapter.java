/*
 * Supplies a list of local file paths to an AdapterView, showing each entry as an image loaded
 * through the application's displayImage helper. The item count comes from the caller's list,
 * which is kept by reference rather than copied, and a ViewHolder stored in each row's tag lets
 * recycled rows skip findViewById.
 */
package com.galvanor.launcher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvanor.launcher.R;
import com.galvanor.launcher.base.BaseApplication;

import java.util.List;

public class PictureAdapter extends BaseAdapter{
    private Context mContext;
    private List<String> mPathList;

    public PictureAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mPathList = list;
    }
        @Override
        public int getCount() {
        return mPathList.size();
    }

        @Override
        public Object getItem(int position) {
        // This returns the position rather than the path, so getItem yields a boxed int index.
        return position;
    }

        @Override
        public long getItemId(int position) {
        return position;
    }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            // Inflating with a null parent means layout_ attributes on the item's root are not
            // applied against the parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_item,null);
            holder.mImageView = convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        }else holder = (ViewHolder) convertView.getTag();

        //构造路径
        String path = "file:///" + mPathList.get(position);
        BaseApplication.getInstance(mContext).displayImage(path,holder.mImageView);

        return convertView;
    }
    static class ViewHolder{
            ImageView mImageView;
    }
}
