/*
 * Backs a two-level expandable list of additives. The constructor sorts the given additives by
 * category name and then by description. It splits the sorted list into runs of equal sortOrder
 * and stores each run twice: as a category list in a name-keyed TreeMap, and as a parallel list of
 * checked flags keyed by group index. Group rows show a coloured category title and a checkbox
 * that sets every child at once. Child rows show one additive with its own checkbox and an info
 * icon that swaps the list for a WebView page about it. Every checkbox change writes the flag list
 * and the Additive's isRestricted field, then raises the shared appState.selectionChanged flag,
 * which the constructor clears.
 */
package app.ingredients;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evbenix.ingredian.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class IngredientAdapter extends BaseExpandableListAdapter {

    public Context context;

    /**
     * Maps each category name to its additives. The TreeMap keeps names in ascending order, which
     * is the same order the constructor's sort produced, so a name's position here matches the
     * group index used in checkedStates.
     */
    public TreeMap<String, List<Additive>> categories;
    /**
     * Maps group position to category name, taken once from the TreeMap keys. Every group and
     * child lookup goes through this list.
     */
    public List<String> categoryNames;

    /**
     * Maps group index to one flag per child, in the same order as that group's list in
     * categories; true means the additive is restricted. getGroupView, getChildView and all
     * checkbox handlers read or write it by position.
     */
    public HashMap<Integer, ArrayList<Boolean>> checkedStates;

    /**
     * The last toast shown, kept so that the next group toggle cancels it instead of queueing
     * behind it.
     */
    public Toast toast;
    public WebView webView;
    public FlagHolder panel;

    public ArrayList<Additive> ingredients;
    /**
     * Holds the holder of whichever row was bound last. Click handlers fetch their holder from the
     * clicked view's tag rather than from these fields, since the fields may already belong to
     * another row.
     */
    public GroupViewHolder groupHolder;
    public ChildViewHolder childHolder;

    public IngredientAdapter(Context context, ArrayList<Additive> ingredList,
                             WebView webView, FlagHolder panel) {
        this.context = context;
        ingredients = ingredList;
        // Orders by the category name looked up from sortOrder, then by description. Additives of
        // one category therefore sit together, and the runs come out in the same alphabetical
        // order as the TreeMap keys.
        Collections.sort(ingredList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Additive l = (Additive) lhs;
                Additive r = (Additive) rhs;

                int catVal =
                        Additive.categoryNames.get(l.sortOrder).compareTo(
                                Additive.categoryNames.get(r.sortOrder)
                        );

                if (catVal == 0)
                    catVal = l.description.compareTo(r.description);

                return catVal;
            }
        });

        checkedStates = new HashMap<>();

        categories = new TreeMap<>();
        int group = 0;
        // Seeds the current run from the first item, so ingredList must not be empty; an empty
        // list throws IndexOutOfBoundsException here.
        int sortOrder = ingredList.get(0).sortOrder;
        ArrayList<Boolean> checkedStatePerItem = new ArrayList<>();
        for (Additive i : ingredList) {
            // A new sortOrder closes the previous run: its flags are stored under the current
            // group index and the index advances. For sortOrders 3,3,6 this gives {0:[a,b],
            // 1:[c]}, where a, b and c are the items' isRestricted values.
            if (sortOrder != i.sortOrder) {
                if (checkedStatePerItem.size() > 0) {
                    checkedStates.put(group, checkedStatePerItem);
                    group++;
                }

                checkedStatePerItem = new ArrayList<>();
                sortOrder = i.sortOrder;
            }
            // The initial checked state of each child comes from the additive's own isRestricted
            // field.
            checkedStatePerItem.add(i.isRestricted);
        }

        // Add remaining group check statuses to list
        if (checkedStatePerItem.size() > 0) {
            // Stores the final run, which no later sortOrder change is left to close.
            checkedStates.put(group, checkedStatePerItem);
        }

        List<Additive> curCategory = new ArrayList<>();
        // Runs a second pass over the same sorted list, splitting on the same sortOrder
        // boundaries. Each category list therefore lines up index for index with its checkedStates
        // entry.
        sortOrder = ingredList.get(0).sortOrder;

        for (Additive i : ingredList) {
            if (sortOrder != i.sortOrder) {
                if (curCategory.size() > 0) {
                    categories.put(Additive.categoryNames.get(sortOrder), curCategory);
                }
                curCategory = new ArrayList<>();
                sortOrder = i.sortOrder;
            }
            curCategory.add(i);
        }

        if (curCategory.size() > 0) {
            // Stores the last category, which the loop never closes itself.
            categories.put(Additive.categoryNames.get(sortOrder), curCategory);
        }

        // Takes a snapshot of the keys in ascending order, so group position n is the nth name.
        categoryNames = new ArrayList<>(categories.keySet());

        this.webView = webView;
        this.panel = panel;

        // Starts each adapter with no pending user change; the checkbox handlers set the flag back
        // to true.
        MainDrawerActivity.appState.selectionChanged = false;
    }

    /**
     * Uses one colour for both the checked and unchecked states. The box keeps its category colour
     * whatever its state, and these two state sets cover every case.
     */
    public void tintCheckBox(CheckBox checkbox, int color) {
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                },
                new int[]{
                        color,
                        color
                }
        );
        checkbox.setButtonTintList(colorStateList); // set the tint list
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // On first use, inflates the row and caches its views in a holder; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_row, null);
            groupHolder = new GroupViewHolder();
            groupHolder.container = convertView.findViewById(R.id.groupLinearLayout);
            groupHolder.titleView = convertView.findViewById(R.id.listTitle);
            groupHolder.checkBox = convertView.findViewById(R.id.groupCheckBox);
            // The checkbox carries its holder so its click handler can reach its own row's title.
            groupHolder.checkBox.setTag(groupHolder);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        // Resets first, because a recycled row keeps the previous group's state. The loop then
        // checks the box if any child flag is true: flags [false, true, false] stop at index 1
        // with the box checked.
        groupHolder.checkBox.setChecked(false);

        int numItems = getChildrenCount(groupPosition);

        ArrayList<Boolean> checks = checkedStates.get(groupPosition);
        for (int i = 0; i < numItems; i++) {
            if (checks.get(i)) {
                groupHolder.checkBox.setChecked(true);
                break;
            }
        }

        String categoryName = categoryNames.get(groupPosition);
        // "Country" becomes "Countries of origin", "Miscellaneous" is shown as is, and any other
        // name gets an "s" appended, so "Sweetener" reads "Sweeteners".
        if (categoryName.equals("Country")) {
            groupHolder.titleView.setText("Countries of origin");
        }
        else if (categoryName.equals("Miscellaneous")) {
            groupHolder.titleView.setText(categoryName);
        }
        else {
            groupHolder.titleView.setText(categoryName + "s");
        }
        groupHolder.titleView.setTypeface(null, Typeface.BOLD);

        // Expanded groups use the start border and collapsed ones the plain border; child rows use
        // the continue and end borders.
        convertView.setBackgroundResource(isExpanded ? R.drawable.black_purple_border_start : R.drawable.black_purple_border);

        // Picks the colour from the group's sortOrder. An id with no case, such as 19, leaves
        // color at 0, which as an ARGB int is fully transparent.
        int color = 0;
        switch(getCategoryId(groupPosition)) {
            case 1:
                color = ContextCompat.getColor(this.context, R.color.allergen);
                break;
            case 2:
                color = ContextCompat.getColor(this.context, R.color.anticaking);
                break;
            case 3:
                color = ContextCompat.getColor(this.context, R.color.antifoaming);
                break;
            case 4:
                color = ContextCompat.getColor(this.context, R.color.bleaching);
                break;
            case 5:
                color = ContextCompat.getColor(this.context, R.color.buffering);
                break;
            case 6:
                color = ContextCompat.getColor(this.context, R.color.coloring);
                break;
            case 7:
                color = ContextCompat.getColor(this.context, R.color.emulsifier);
                break;
            case 8:
                color = ContextCompat.getColor(this.context, R.color.enzyme);
                break;
            case 9:
                color = ContextCompat.getColor(this.context, R.color.flavoring);
                break;
            case 11:
                color = ContextCompat.getColor(this.context, R.color.oil);
                break;
            case 80:
                color = ContextCompat.getColor(this.context, R.color.origin);
                break;
            case 12:
                color = ContextCompat.getColor(this.context, R.color.preservative);
                break;
            case 18:
                color = ContextCompat.getColor(this.context, R.color.probiotic);
                break;
            case 13:
                color = ContextCompat.getColor(this.context, R.color.solvent);
                break;
            case 14:
                color = ContextCompat.getColor(this.context, R.color.spice);
                break;
            case 15:
                color = ContextCompat.getColor(this.context, R.color.stabilizer);
                break;
            case 16:
                color = ContextCompat.getColor(this.context, R.color.sweetener);
                break;
            case 17:
                color = ContextCompat.getColor(this.context, R.color.miscAdditive);
                break;
            case 10:
                color = ContextCompat.getColor(this.context, R.color.nutrient);
                break;
        }

        groupHolder.titleView.setTextColor(color);
        groupHolder.checkBox.setTextColor(color);
        tintCheckBox(groupHolder.checkBox, color);

        // The group checkbox shows only on expanded groups, and its click handler also ignores
        // taps unless the group was expanded when this row was bound.
        if (isExpanded)
            groupHolder.checkBox.setVisibility(View.VISIBLE);
        else
            groupHolder.checkBox.setVisibility(View.GONE);
        // The parent is cast to ExpandableListView, so this adapter only works when attached to
        // one.
        final ExpandableListView listView = (ExpandableListView) parent;

        // isExpanded and groupPosition are captured as they were when this row was bound.
        groupHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded) {
                    GroupViewHolder groupHolder = (GroupViewHolder) v.getTag();
                    // By the time onClick runs, the checkbox has already toggled itself, so
                    // isChecked holds the new state to apply to every child.
                    boolean newStatus = groupHolder.checkBox.isChecked();
                    groupHolder.checkBox.setChecked(newStatus);

                    // Keeps the group open while its children are rewritten.
                    listView.expandGroup(groupPosition);

                    // Writes both the flag list and each Additive's isRestricted so the two stay
                    // in step.
                    ArrayList<Boolean> checkedStatePerItem = checkedStates.get(groupPosition);
                    for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                        checkedStatePerItem.set(i, newStatus);
                        Additive child = (Additive) getChild(groupPosition, i);
                        child.isRestricted = newStatus;
                    }
                    checkedStates.put(groupPosition, checkedStatePerItem);

                    // Rebinds the visible rows so each child checkbox shows its new flag.
                    notifyDataSetChanged();

                    // Builds the message from the displayed title in lower case, for example "All
                    // sweeteners enabled".
                    String categoryName = groupHolder.titleView.getText().toString().toLowerCase();

                    if (toast != null) toast.cancel();
                    if (newStatus) {
                        toast = Toast.makeText(context, "All " + categoryName + " enabled", Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(context, "All " + categoryName + " disabled", Toast.LENGTH_SHORT);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // Marks the selection as changed by the user.
                    MainDrawerActivity.appState.selectionChanged = true;
                }
            }
        });

        // Tapping the row container toggles expansion by hand, based on the isExpanded value
        // captured at bind time.
        groupHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded)
                    listView.collapseGroup(groupPosition);
                else listView.expandGroup(groupPosition);
            }
        });

        return convertView;
    }

    /**
     * Every item in a group shares one sortOrder, because groups are split on sortOrder changes,
     * so the first item's value identifies the category.
     */
    public int getCategoryId(int groupPosition) {
        String categoryName = categoryNames.get(groupPosition);
        return categories.get(categoryName).get(0).sortOrder;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String categoryName = categoryNames.get(groupPosition);
        // Looks the child up by position through categoryNames.
        return categories.get(categoryName).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: the same id can name a
        // different row after the data changes.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parentView) {
        // Inflates and caches views on first use. The holder is stored under a keyed tag that uses
        // the layout's resource id, which meets setTag's requirement for an application resource
        // id.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_row, null);
            childHolder = new ChildViewHolder();
            childHolder.checkBox = convertView.findViewById(R.id.ingredCheckBox);
            childHolder.labelView = convertView.findViewById(R.id.name);
            childHolder.linkIcon = convertView.findViewById(R.id.ingredientLink);
            // The label carries the holder so its click handler can reach this row's checkbox.
            childHolder.labelView.setTag(childHolder);
            convertView.setTag(R.layout.list_item_row, childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag(R.layout.list_item_row);
        }

        final Additive child = (Additive) getChild(groupPosition, childPosition);

        childHolder.labelView.setText(child.description);
        // Removes old listeners before setChecked. Otherwise, restoring a recycled row's state
        // would fire the handler of the row's previous position and write this value into that
        // group and child.
        childHolder.checkBox.setOnCheckedChangeListener(null);
        childHolder.labelView.setOnClickListener(null);
        childHolder.linkIcon.setOnClickListener(null);
        if (checkedStates.containsKey(groupPosition)) {
            // Pushes the stored flag to both the checkbox and the Additive.
            boolean res = checkedStates.get(groupPosition).get(childPosition);
            childHolder.checkBox.setChecked(res);
            child.isRestricted = res;
        } else {
            ArrayList<Boolean> checkedStatePerItem = new ArrayList<>(getChildrenCount(groupPosition));
            checkedStates.put(groupPosition, checkedStatePerItem);

            childHolder.checkBox.setChecked(false);
        }

        // Captures this row's positions. It fires both on direct taps and on setChecked calls from
        // the label handler below.
        childHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ArrayList<Boolean> checkedStatePerItem = checkedStates.get(groupPosition);
                checkedStatePerItem.set(childPosition, isChecked);
                checkedStates.put(groupPosition, checkedStatePerItem);
                Additive child = (Additive) getChild(groupPosition, childPosition);
                child.isRestricted = isChecked;

                MainDrawerActivity.appState.selectionChanged = true;
            }
        });

        // Tapping the name toggles the checkbox. setChecked then fires the listener above, which
        // also updates isRestricted and selectionChanged.
        childHolder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildViewHolder viewHolder = (ChildViewHolder) v.getTag();
                boolean newStatus = !viewHolder.checkBox.isChecked();
                ArrayList<Boolean> checkedStatePerItem = checkedStates.get(groupPosition);
                checkedStatePerItem.set(childPosition, newStatus);
                checkedStates.put(groupPosition, checkedStatePerItem);
                viewHolder.checkBox.setChecked(newStatus);
            }
        });

        childHolder.linkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is the grandparent of the list view, so this assumes the list sits two
                // levels below a RelativeLayout holding the message, list and web containers.
                RelativeLayout hostLayout = (RelativeLayout) parentView.getParent().getParent();
                TextView selectionMsg = hostLayout.findViewById(R.id.ingredientSelectionMsg);

                // Hides the list and shows the web container in its place.
                RelativeLayout listLayout = hostLayout.findViewById(R.id.ingredListViewParent);
                listLayout.setVisibility(View.GONE);
                
                RelativeLayout webLayout = hostLayout.findViewById(R.id.ingredientWebViewParent);
                webLayout.setVisibility(View.VISIBLE);

                Additive child = (Additive) getChild(groupPosition, childPosition);
                String linkAddr;
                // For sortOrder 80, uses the imported-foods link with the description plus "
                // safe?". Synonyms starting with "?" fall back to the search link with the
                // description. Otherwise the Wikipedia link is used, with the synonyms when
                // non-empty and the description when not: description "Guar gum" with empty
                // synonyms gives the Wikipedia link followed by "Guar gum".
                if (child.sortOrder == 80) {
                    linkAddr = context.getString(R.string.google_imported_foods_link) + child.description + " safe?";
                }
                else if (child.synonyms.startsWith("?")) {
                    linkAddr = context.getString(R.string.google_search_link) + child.description;
                }
                else {
                    String overrideValue;
                    if (child.synonyms.length() > 0)
                        overrideValue = child.synonyms;
                    else
                        overrideValue = child.description;

                    linkAddr = new StringBuilder(context.getString(R.string.wikipedia_link)).append(overrideValue).toString();
                }
                webView.loadUrl(linkAddr);

                // Sets the shared panel flag and shows the loaded address in the message line.
                panel.flag = true;
                selectionMsg.setSelected(true);
                selectionMsg.setText(linkAddr);
            }
        });

        // Uses the same sortOrder-to-colour mapping as the group row, plus a matching info icon.
        // An id with no case leaves colorId at 0 and sets no icon.
        int colorId = 0;

        switch(getCategoryId(groupPosition)) {
            case 1:
                colorId = ContextCompat.getColor(context, R.color.allergen);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_allergen_info);
                break;
            case 2:
                colorId = ContextCompat.getColor(context, R.color.anticaking);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_anticaking_info);
                break;
            case 3:
                colorId = ContextCompat.getColor(context, R.color.antifoaming);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_antifoaming_info);
                break;
            case 4:
                colorId = ContextCompat.getColor(context, R.color.bleaching);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_bleaching_info);
                break;
            case 5:
                colorId = ContextCompat.getColor(context, R.color.buffering);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_buffering_info);
                break;
            case 6:
                colorId = ContextCompat.getColor(context, R.color.coloring);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_coloring_info);
                break;
            case 7:
                colorId = ContextCompat.getColor(context, R.color.emulsifier);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_emulsifier_info);
                break;
            case 8:
                colorId = ContextCompat.getColor(context, R.color.enzyme);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_enzyme_info);
                break;
            case 9:
                colorId = ContextCompat.getColor(context, R.color.flavoring);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_flavoring_info);
                break;
            case 11:
                colorId = ContextCompat.getColor(context, R.color.oil);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_oil_info);
                break;
            case 80:
                colorId = ContextCompat.getColor(context, R.color.origin);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_origin_info);
                break;
            case 12:
                colorId = ContextCompat.getColor(context, R.color.preservative);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_preservative_info);
                break;
            case 18:
                colorId = ContextCompat.getColor(context, R.color.probiotic);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_probiotic_info);
                break;
            case 13:
                colorId = ContextCompat.getColor(context, R.color.solvent);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_solvent_info);
                break;
            case 14:
                colorId = ContextCompat.getColor(context, R.color.spice);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_spice_info);
                break;
            case 15:
                colorId = ContextCompat.getColor(context, R.color.stabilizer);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_stabilizer_info);
                break;
            case 16:
                colorId = ContextCompat.getColor(context, R.color.sweetener);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_sweetener_info);
                break;
            case 17:
                colorId = ContextCompat.getColor(context, R.color.miscAdditive);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_other_additive_info);
                break;
            case 10:
                colorId = ContextCompat.getColor(context, R.color.nutrient);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_nutrient_info);
                break;
        }

        // The last child gets the end border and the others get the continue border.
        convertView.setBackgroundResource(isLastChild ? R.drawable.black_purple_border_end : R.drawable.black_purple_border_continue);
        tintCheckBox(childHolder.checkBox, colorId);
        childHolder.checkBox.setTextColor(colorId);
        childHolder.labelView.setTextColor(colorId);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String categoryName = categoryNames.get(groupPosition);
        // Returns the size of the group's category list, which also bounds the indexes used in
        // that group's checkedStates list.
        return categories.get(categoryName).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoryNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categoryNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Cached views of one group row, stored in the row's tag.
     */
    public static final class GroupViewHolder {
        public TextView titleView;
        public CheckBox checkBox;
        public LinearLayout container;
    }

    /**
     * Cached views of one child row, stored under the layout-id keyed tag.
     */
    public static final class ChildViewHolder {
        public ImageView linkIcon;
        public CheckBox checkBox;
        public TextView labelView;
    }
}
