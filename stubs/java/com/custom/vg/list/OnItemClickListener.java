// Stand-in for the custom-vg flow list library (not served by any registry): item clicks of a CustomListView (parent is null: it is no AdapterView).
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
