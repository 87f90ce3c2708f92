// Stand-in for the custom-vg flow list library (not served by any registry): item long clicks of a CustomListView (parent is null: it is no AdapterView).
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemLongClickListener {
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
