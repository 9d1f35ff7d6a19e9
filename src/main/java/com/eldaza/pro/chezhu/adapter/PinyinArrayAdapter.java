package com.eldaza.pro.chezhu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.eldaza.pro.chezhu.utils.PinYin4j;

import core.base.log.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An array adapter that supports search by Pinyin
 */
public class PinyinArrayAdapter<T> extends BaseAdapter implements Filterable {
    /** The Constant INVALID_POSITION. */
    public static final int INVALID_POSITION = -1;
    /**
     * Replaced by each filter result. Before the first filter it is the list given to the
     * constructor.
     */
    private List<T> items;

    private Context context;
    private int resourceId;
    private PinyinFilter filter;
    /**
     * Snapshot of the full list, taken on the first filter run before items is first replaced.
     * Later runs always search this snapshot.
     */
    private ArrayList<T> originalItems;
    private final Object lock = new Object();
    private int textViewId = 0;


    /** The inflater. */
    private LayoutInflater inflater;

    //max results should show
    private int maxResults = 10;

    /**
     * One pinyin set per item, in the original item order. Filtering pairs pinyinSets.get(i) with
     * originalItems.get(i), so the two must stay aligned and the same length.
     */
    private List<Set<String>> pinyinSets;

    /**
     * Constructor
     *
     * @param context
     *            The current context.
     * @param resource
     *            The resource ID for a layout file containing a TextView to use when
     *            instantiating views.
     * @param objects
     *            The objects to represent in the ListView.
     * @param maxResults
     *            max results shown when filtering.

     */
    public PinyinArrayAdapter(Context context, int resource, T[] objects, int maxResults) {
        // textViewId 0 means the whole inflated layout must itself be a TextView.
        init(context, resource, 0, Arrays.asList(objects));
        this.pinyinSets = buildPinyinSets(objects);
        // A value of 0 or less disables the result limit.
        this.maxResults = maxResults;
    }

    /**
     * Constructor
     *
     * @param context
     *            The current context.
     * @param resource
     *            The resource ID for a layout file containing a TextView to use when
     *            instantiating views.
     * @param items
     *            The items to represent in the ListView.
     * @param maxResults
     *            max results shown when filtering.

     */
    public PinyinArrayAdapter(Context context, int resource, List<T> items, int maxResults) {
        init(context, resource, 0, items);
        this.pinyinSets = buildPinyinSets(items);
        this.maxResults = maxResults;
    }
    private void init(Context context, int resource, int textViewResourceId,  List<T> items) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resourceId = resource;
        this.items = items;
        this.textViewId = textViewResourceId;

    }


    /**
     * Generate pinyin list for items that should search in.
     */
    private List<Set<String>> buildPinyinSets(T[] objects) {
        List<Set<String>> pinyinSets = new ArrayList<>();
        PinYin4j pinyin4j = new PinYin4j();
        for (int i = 0; i < objects.length; i++) {
            pinyinSets.add(pinyin4j.getPinyin(objects[i].toString()));
        }
        return pinyinSets;
    }

    private List<Set<String>> buildPinyinSets(List<T> objects) {
        List<Set<String>> pinyinSets = new ArrayList<>();
        PinYin4j pinyin4j = new PinYin4j();
        for (int i = 0; i < objects.size(); i++) {
            pinyinSets.add(pinyin4j.getPinyin(objects.get(i).toString()));
        }
        return pinyinSets;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    public int getPosition(T item) {
        return items.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, resourceId);
    }


    /**
     * Creates a new view for an item in the ListView.
     *
     * @param position
     *            the position
     * @param convertView
     *            the old view to reuse, if possible.
     * @param parent
     *            the parent that this view will eventually be attached to
     * @param resource
     *            the resource ID for a layout file containing a TextView to use when
     *            instantiating views.
     * @return View corresponding to the data at the specified position.
     */
    private View createViewFromResource(int position, View convertView,
                                        ViewGroup parent,
                                        int resource)
    {
        View view;
        TextView text;

        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        }
        else {
            view = convertView;
        }

        try {
            // A textViewId of 0 means the root view is the TextView. Otherwise the TextView is
            // looked up by id.
            if (textViewId == 0) {
                //  If no custom field is assigned, assume the whole resource is
                // a TextView
                text = (TextView) view;
            }
            else {
                //  Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(textViewId);
            }
        }
        catch (ClassCastException e) {
            Log.e("ArrayAdapter",
                    "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        // Shows the item's toString(), the same text its pinyin was built from.
        text.setText(getItem(position).toString());

        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new PinyinFilter();
        }
        return filter;
    }

    private class PinyinFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {

            L.e("prefix=" + prefix);
            FilterResults results = new FilterResults();

            // Copies items only once, so the full list survives publishResults replacing items.
            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<T>(items);
                }
            }

            String prefixString;
            // An empty or null prefix restores the full snapshot.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<T> list = new ArrayList<>(originalItems);
                    results.values = list;
                    results.count = list.size();
                }
                return results;
            }
            else {
                if (prefix.length() > 1) {
                    // Apostrophes are removed from longer prefixes, so "bei'jing" searches for
                    // "beijing".
                    String[] array = prefix.toString().split("'");
                    StringBuffer prefixStringbuffer = new StringBuffer();
                    for (String str : array) {
                        prefixStringbuffer.append(str);
                    }
                    prefixString = prefixStringbuffer.toString().toLowerCase();
                }
                else
                    prefixString = prefix.toString().toLowerCase();
                ArrayList<T> localOriginalItems = originalItems;
                int count = localOriginalItems.size();
                Set<T> newItems = new HashSet<>(count);
                String pinyin;
                int i = 0;
                // An item matches if any of its pinyin strings, or its lowercased name, contains
                // the prefix anywhere, not only at the start. The set keeps an item once even if
                // several strings match.
                for (; i < count; i++) {

                    T item = localOriginalItems.get(i);
                    String itemName = item.toString().toLowerCase();
                    for (Object pinyinObj : pinyinSets.get(i)) {
                        pinyin = pinyinObj.toString().toLowerCase();
                        if (pinyin.indexOf(prefixString) != -1) {
                            L.e("pinyin=" + pinyin + "/prefixString=" + prefixString);
                            newItems.add(item);
                            continue;
                        }
                        if (itemName.indexOf(prefixString) != -1) {
                            newItems.add(item);
                            continue;
                        }

                    }
                    // Stops once maxResults distinct items match. With maxResults 10, the scan
                    // ends after the 10th match.
                    if (maxResults > 0 && newItems.size() > maxResults - 1) {
                        break;
                    }

                }
                // Result order follows HashSet iteration, not the original item order.
                List<T> resultsList = toArrayList(newItems);
                results.values = resultsList;
                results.count = resultsList.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            items = (List<T>) results.values;
            // An empty result invalidates the data rather than just reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            }
            else {
                notifyDataSetInvalidated();
            }
        }
    }

    public <T> Set<T> toHashSet(List<T> list) {
        return new HashSet<T>(list);
    }

    /**
     * Convert set to list.
     */
    public <T> List<T> toArrayList(Set<T> set) {
        return new ArrayList<T>(set);
    }
}
