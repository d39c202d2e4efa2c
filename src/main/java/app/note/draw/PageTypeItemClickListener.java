/*
 * Applies the chosen entry of the link dialog's type list. It copies the entry's label and numeric
 * type into the dialog, shows the two range fields only for type 6, and then closes the popup.
 */
package app.note.draw;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Map;

/**
 * 范围标记下拉列表的列表项上响应监听器（item监听器），响应的时候获取类型，后续进行类型值对应的view设置
 */
public class PageTypeItemClickListener implements AdapterView.OnItemClickListener {
    public final NoteLinkDialog panel;
    public final ListView pageTypeList;

    public PageTypeItemClickListener(NoteLinkDialog panel, ListView pageTypeListp) {
        this.panel = panel;
        this.pageTypeList = pageTypeListp;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Each adapter item must be a map with the label under "pageType" and an Integer under
        // "pageTypeI"; if the Integer is missing, unboxing it fails.
        Map<String, Object> data = (Map<String, Object>) this.pageTypeList.getAdapter().getItem(position);

        this.panel.getPageTypeInput().setText((CharSequence) data.get("pageType"));
        this.panel.setPageType(((Integer) data.get("pageTypeI")).intValue());
        if (this.panel.getPageType() != 6) {
            this.panel.getPageRangeText().setVisibility(View.GONE);
            this.panel.getPageInfoRangeText().setVisibility(View.GONE);
        } else {
            this.panel.getPageInfoRangeText().setVisibility(View.VISIBLE);
            this.panel.getPageRangeText().setVisibility(View.VISIBLE);
        }
        this.panel.getPageTypePopup().dismiss();
    }
}
