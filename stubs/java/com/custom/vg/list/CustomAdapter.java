// Stand-in for the custom-vg flow list library (not served by any registry): the adapter a CustomListView shows; notifyDataSetChanged rebuilds the list.
package com.custom.vg.list;

import android.widget.BaseAdapter;

public abstract class CustomAdapter extends BaseAdapter {
}
