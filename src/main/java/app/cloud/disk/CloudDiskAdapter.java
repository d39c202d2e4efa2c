/*
 * Supplies list rows for cloud disks. Each row is a CloudDiskView inflated from the
 * cloud_disk_list_item layout and bound to the file at its position.
 */
package app.cloud.disk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.base.ResourceUtils;
import app.home.BaseListAdapter;
import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.view.CloudDiskView;

import java.util.List;

public class CloudDiskAdapter extends BaseListAdapter<CloudFile> {

    public CloudDiskAdapter(Context context, List<CloudFile> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CloudDiskView itemView = null;
        // A recycled row is reused as it is, so the cast relies on every convertView passed back
        // coming from this adapter's own layout.
        if (convertView == null) {
            itemView = (CloudDiskView) inflater.inflate(ResourceUtils.getLayoutId(context, "cloud_disk_list_item"), null);
        } else {
            itemView = (CloudDiskView) convertView;
        }

        CloudFile item = items.get(position);
        itemView.setCloudFile(item);

        return itemView;
    }
}
