/*
 * Shows additives as an expandable checklist grouped by diet category. The constructor turns each
 * additive's category ids into Ingredient rows and sorts them. It stores the same row objects
 * twice: by group position in ingredientsByGroup and by category name in ingredientsByCategory,
 * with categoryNames fixing the group order. Group and child views read and write each row's
 * selected flag, and refreshSelectedIds copies those flags back into the additives. A child's link
 * icon swaps the list for the web view, loads a search URL and sets viewState.flag.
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
import java.util.List;
import java.util.TreeMap;

public class IngredientListAdapter extends BaseExpandableListAdapter {

    public Context context;
    public TreeMap<String, List<Ingredient>> ingredientsByCategory;
    public ArrayList<Additive> additives;
    /**
     * Maps each group position, counted from 0, to its rows. Its lists hold the same Ingredient
     * objects as ingredientsByCategory, so a selected flag changed through one map shows in the
     * other.
     */
    public TreeMap<Integer, ArrayList<Ingredient>> ingredientsByGroup;
    public List<String> categoryNames;

    public WebView webView;
    /**
     * Set to true when a link opens a page in webView. The constructor clears it.
     */
    public FlagHolder viewState;
    /**
     * The last toast shown, kept so the next group toggle can cancel it first.
     */
    public Toast toast;
    /**
     * Holders of the most recently bound rows. Each bind overwrites them, so they are valid only
     * within the bind that set them. The listeners read their holder from the view tag instead.
     */
    public GroupHolder groupHolder;
    public ChildHolder childHolder;

    /**
     * Caches the group row's views. It is stored as the tag of both the row and its checkbox, so
     * the checkbox's click listener can reach the title.
     */
    public static final class GroupHolder {
        public TextView title;
        public CheckBox checkBox;
        public LinearLayout layout;
    }

    /**
     * Caches the child row's views. It is stored on the row under the key R.layout.list_item_row
     * and as nameText's plain tag, which the name click listener reads.
     */
    public static final class ChildHolder {
        public TextView nameText;
        public CheckBox checkBox;
        public ImageView linkIcon;
    }

    /**
     * At least one additive must yield a row, meaning a non-null categoryIds with an id other than
     * 7, or ingredients.get(0) below throws. The constructor also clears viewState.flag and
     * appState.dietSelectionChanged, so a new adapter starts with no pending changes.
     */
    public IngredientListAdapter(Context context, ArrayList<Additive> additives, WebView webView, FlagHolder state) {
        this.context = context;
        this.additives = additives;
        ingredientsByGroup = new TreeMap<>();
        ingredientsByCategory = new TreeMap<>();
        // Gets one row per additive and category pair. For example, an additive in categories 3
        // and 12 yields two rows that share one ingredientId.
        ArrayList<Ingredient> ingredients = new ArrayList<>();
        for (Additive additive : additives) {
            if (additive.categoryIds != null) {
                for (int i = 0; i < additive.categoryIds.size(); i++) {
                    int categoryId = additive.categoryIds.get(i);
                    // Category id 7 never becomes a row.
                    if (categoryId == 7) {
                        continue;
                    }
                    Ingredient ingred = new Ingredient(additive.description, additive.sortOrder, categoryId, additive.ingredientId, additive.synonyms);
                    // Pre-checks a row when its category id is in checkedCategoryIds, which
                    // refreshSelectedIds fills from the keys of selected rows.
                    if (additive.checkedCategoryIds != null && additive.checkedCategoryIds.contains(categoryId)) {
                        ingred.selected = true;
                    }
                    ingredients.add(ingred);
                }
            }
        }
        // Sorting puts equal keys next to each other. Both grouping passes below depend on each
        // key forming one unbroken run.
        Collections.sort(ingredients);
        int previousKey = ingredients.get(0).key;
        ArrayList<Ingredient> entries = new ArrayList<>();
        int groupPosition = 0;
        // Cuts the sorted rows into runs of equal key, numbered from 0 in the order of the keys'
        // names. Example: keys 3,3,5 give {0:[a,b], 1:[c]}. Every list gets at least one row.
        for (Ingredient item : ingredients) {
            if (previousKey != item.key) {
                ingredientsByGroup.put(groupPosition++, entries);
                previousKey = item.key;
                entries = new ArrayList<>();
            }
            entries.add(item);
        }
        // The last run is still pending when the loop ends, so it is stored here.
        ingredientsByGroup.put(groupPosition, entries);

        previousKey = ingredients.get(0).key;
        List<Ingredient> values = new ArrayList<>();
        for (Ingredient item : ingredients) {
            if (previousKey != item.key) {
                // Each key needs a non-null name in dietNames, because this TreeMap uses natural
                // ordering and rejects null keys. If two keys shared a name, the later run's list
                // would replace the earlier one.
                ingredientsByCategory.put(Ingredient.dietNames.get(previousKey), values);
                previousKey = item.key;
                values = new ArrayList<>();
            }
            values.add(item);
        }
        ingredientsByCategory.put(Ingredient.dietNames.get(previousKey), values);

        // Group order is the TreeMap's sorted order of names. The rows were sorted by the same
        // names, so ingredientsByGroup positions follow it too, and the methods below index both
        // with the same groupPosition.
        categoryNames = new ArrayList<>(ingredientsByCategory.keySet());
        this.webView = webView;
        this.viewState = state;
        state.flag = false;
        MainDrawerActivity.appState.dietSelectionChanged = false;
    }

    /**
     * Builds a tint list that uses the same color for checked and unchecked, so only the check
     * mark shows the state. The color 0 used for an unlisted key is fully transparent.
     */
    public void setCheckBoxTint(CheckBox checkBox, int tint) {

        final int[][] states = {
                {-android.R.attr.state_checked}, // unchecked
                {android.R.attr.state_checked} // checked
        };

        final int[] colors = {
                tint, tint
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        checkBox.setButtonTintList(colorStateList);
    }

    @Override
    public int getGroupCount() {
        // There is one group per distinct category name.
        return categoryNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ingredientsByCategory.get(categoryNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoryNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return (ingredientsByCategory.get(categoryNames.get(groupPosition)).get(childPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and child ids repeat across groups. hasStableIds reports them
        // as not stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled row is given. Otherwise the holder comes back from
        // the row's tag.
        if (convertView == null) {
            LayoutInflater groupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = groupInflater.inflate(R.layout.list_group_row, null);
            groupHolder = new GroupHolder();
            groupHolder.layout = convertView.findViewById(R.id.groupLinearLayout);
            groupHolder.title = convertView.findViewById(R.id.listTitle);
            groupHolder.checkBox = convertView.findViewById(R.id.groupCheckBox);
            groupHolder.checkBox.setTag(groupHolder);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Adjust parent checkbox = true if any of its children are true
        groupHolder.checkBox.setChecked(false);
        // Reads rows from ingredientsByGroup but takes the count from ingredientsByCategory; both
        // hold the same run at a given position, so the sizes match. The checkbox is reset first
        // because a recycled row keeps the state of the group it last showed.
        ArrayList<Ingredient> ingredients = ingredientsByGroup.get(groupPosition);
        for (int pos = 0; pos < getChildrenCount(groupPosition); pos++) {
            if (ingredients.get(pos).selected) {
                groupHolder.checkBox.setChecked(true);
                break;
            }
        }

        String dietName = categoryNames.get(groupPosition);
        groupHolder.title.setText(dietName);
        groupHolder.title.setTypeface(null, Typeface.BOLD);

        // The parent is cast to ExpandableListView so both click listeners can expand or collapse
        // this group.
        ExpandableListView listView = (ExpandableListView) parent;
        if (isExpanded) {
            convertView.setBackgroundResource(R.drawable.black_purple_border_start);
        } else {
            convertView.setBackgroundResource(R.drawable.black_purple_border);
        }
        int color;
        // The color comes from the group's key, which is its first row's key. Keys 6 and 11 share
        // one color, and any key not listed gets 0.
        switch (getGroupKey(groupPosition)) {
            case 1:
                color = ContextCompat.getColor(context, R.color.origin);
                break;
            case 2:
                color = ContextCompat.getColor(context, R.color.solvent);
                break;
            case 3:
                color = ContextCompat.getColor(context, R.color.coloring);
                break;
            case 4:
                color = ContextCompat.getColor(context, R.color.nutrient);
                break;
            case 5:
                color = ContextCompat.getColor(context, R.color.allergen);
                break;
            case 6:
            case 11:
                color = ContextCompat.getColor(context, R.color.oil);
                break;
            case 7:
                color = ContextCompat.getColor(context, R.color.emulsifier);
                break;
            case 8:
                color = ContextCompat.getColor(context, R.color.stabilizer);
                break;
            case 9:
                color = ContextCompat.getColor(context, R.color.flavoring);
                break;
            case 10:
                color = ContextCompat.getColor(context, R.color.enzyme);
                break;
            case 12:
                color = ContextCompat.getColor(context, R.color.antifoaming);
                break;
            case 13:
                color = ContextCompat.getColor(context, R.color.anticaking);
                break;
            case 14:
                color = ContextCompat.getColor(context, R.color.spice);
                break;
            case 15:
                color = ContextCompat.getColor(context, R.color.bleaching);
                break;
            case 16:
                color = ContextCompat.getColor(context, R.color.sweetener);
                break;
            case 17:
                color = ContextCompat.getColor(context, R.color.miscAdditive);
                break;
            case 18:
                color = ContextCompat.getColor(context, R.color.preservative);
                break;
            case 19:
                color = ContextCompat.getColor(context, R.color.probiotic);
                break;
            default:
                color = 0;
                break;
        }
        groupHolder.title.setTextColor(color);

        groupHolder.checkBox.setTextColor(color);
        setCheckBoxTint(groupHolder.checkBox, color);
        // The group checkbox shows only while the group is expanded.
        if (isExpanded) {
            groupHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            groupHolder.checkBox.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on each bind, capturing this bind's position and
        // isExpanded value.
        groupHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded)
                {
                    GroupHolder holder = (GroupHolder) v.getTag();
                    // By the time onClick runs, the checkbox has already toggled, so isChecked is
                    // the new state, and it is applied to every row below.
                    boolean checked = holder.checkBox.isChecked();
                    holder.checkBox.setChecked(checked);
                    // Keeps the group open while its rows change.
                    listView.expandGroup(groupPosition);
                    ArrayList<Ingredient> items = ingredientsByGroup.get(groupPosition);
                    for (int pos = 0; pos < getChildrenCount(groupPosition); pos++) {
                        Ingredient ingred = items.get(pos);
                        ingred.selected = checked;
                        items.set(pos, ingred);
                    }
                    ingredientsByGroup.put(groupPosition, items);
                    // Redraws the list so each child checkbox picks up its row's new flag.
                    notifyDataSetChanged(); // Notify any registered observers that the data set has changed.
                    MainDrawerActivity.appState.dietSelectionChanged = true;
                    String message = holder.title.getText().toString();
                    // Cancels the previous toast, so repeated taps replace the message instead of
                    // queuing it.
                    if (toast != null) {
                        toast.cancel();
                    }
                    if (checked) {
                        toast = Toast.makeText(context, message + " enabled", Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(context, message + " disabled", Toast.LENGTH_SHORT);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        // Tapping the row toggles the group, using the isExpanded value captured at this bind.
        groupHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * Every row in a group has the same key, so the first row's key stands for the group. A group
     * is never empty, because the constructor stores only runs of at least one row.
     */
    public int getGroupKey(int position) {
        return (ingredientsByCategory.get(categoryNames.get(position))).get(0).key;
    }

    /**
     * Rebuilds each additive's checkedCategoryIds from the current selection. A row counts when
     * its ingredientId equals the additive's, and its key is recorded. With nothing selected
     * the field stays null, which the constructor also reads as nothing checked. Keys are walked
     * from 0 to size()-1, so ingredientsByGroup keys must stay contiguous from 0.
     */
    public void refreshSelectedIds() {
        for (Additive additive : additives) {
            additive.checkedCategoryIds = null;
            for (int key = 0; key < ingredientsByGroup.size(); key++) {
                ArrayList<Ingredient> ingredients = ingredientsByGroup.get(key);
                for (Ingredient ingred : ingredients) {
                    // One additive can be selected in several groups. For example, selected rows
                    // with keys 3 and 12 give checkedCategoryIds [3, 12].
                    if (ingred.ingredientId == additive.ingredientId && ingred.selected) {
                        if (additive.checkedCategoryIds == null) {
                            additive.checkedCategoryIds = new ArrayList<>();
                        }
                        additive.checkedCategoryIds.add(ingred.key);
                    }
                }
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflates a row on first use and tags it with its holder under a resource-id key.
        // Recycled rows get their holder back from that tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_row, null);
            childHolder = new ChildHolder();
            childHolder.checkBox = convertView.findViewById(R.id.ingredCheckBox);
            childHolder.nameText = convertView.findViewById(R.id.name);
            childHolder.linkIcon = convertView.findViewById(R.id.ingredientLink);
            childHolder.nameText.setTag(childHolder);
            convertView.setTag(R.layout.list_item_row, childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag(R.layout.list_item_row);
        }
        // The row is read from ingredientsByCategory, while the checkbox below reads
        // ingredientsByGroup. Both give the same object at the same positions.
        final Ingredient ingred = (Ingredient) getChild(groupPosition, childPosition);
        childHolder.nameText.setText(ingred.name);
        // Clear listeners of a reused view before its checkbox state is set
        childHolder.linkIcon.setOnClickListener(null);
        childHolder.checkBox.setOnCheckedChangeListener(null);
        childHolder.nameText.setOnClickListener(null);
        // The constructor stores a list for every group position, so for those positions the
        // checkbox is bound to the row's selected flag.
        if (ingredientsByGroup.containsKey(Integer.valueOf(groupPosition))) {
            ArrayList<Ingredient> entries = ingredientsByGroup.get(groupPosition);
            childHolder.checkBox.setChecked(entries.get(childPosition).selected);
        } else {
            ArrayList<Ingredient> entries = new ArrayList<>(getChildrenCount(groupPosition));
            ingredientsByGroup.put(Integer.valueOf(groupPosition), entries);
            childHolder.checkBox.setChecked(false);
        }
        // Writes the new state into the shared Ingredient, where the group checkbox and
        // refreshSelectedIds can see it. It then marks the selection as changed in the app state.
        childHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                ArrayList<Ingredient> entries = ingredientsByGroup.get(Integer.valueOf(groupPosition));
                Ingredient ingred = entries.get(childPosition);
                ingred.selected = isChecked;
                entries.set(childPosition, ingred);
                ingredientsByGroup.put(Integer.valueOf(groupPosition), entries);
                MainDrawerActivity.appState.dietSelectionChanged = true;
            }
        });
        childHolder.nameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChildHolder holder = (ChildHolder) v.getTag();
                // Tapping the name toggles the row. The new value always differs from the current
                // one, so setChecked below always fires the checked-change listener, which also
                // sets dietSelectionChanged.
                boolean checked = !holder.checkBox.isChecked();
                ArrayList<Ingredient> entries = ingredientsByGroup.get(Integer.valueOf(groupPosition));
                Ingredient ingred = entries.get(childPosition);
                ingred.selected = checked;
                entries.set(childPosition, ingred);
                ingredientsByGroup.put(Integer.valueOf(groupPosition), entries);
                holder.checkBox.setChecked(checked);
            }

        });
        childHolder.linkIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Depends on the view hierarchy: two levels above the list must be a
                // RelativeLayout holding the selection message and both the list and web view
                // containers. Otherwise the cast throws.
                RelativeLayout hostLayout = (RelativeLayout) parent.getParent().getParent();
                // Hides the list container and shows the web view container within the same host
                // layout.
                TextView selectionMsg = hostLayout.findViewById(R.id.ingredientSelectionMsg);
                hostLayout.findViewById(R.id.ingredListViewParent).setVisibility(View.GONE);
                hostLayout.findViewById(R.id.ingredientWebViewParent).setVisibility(View.VISIBLE);
                Ingredient ingred = (Ingredient) getChild(groupPosition, childPosition);
                String urlString;
                // Category 80 searches with a fixed suffix added to the name. Synonyms
                // starting with "?" search by name. Otherwise the Wikipedia link gets the
                // synonyms, or the name when the synonyms are empty.
                if (ingred.category == 80) // Country
                {
                    // For example, the name "Foo" gives the imported-foods link followed by "Foo
                    // safe?".
                    urlString = context.getString(R.string.google_imported_foods_link) + ingred.name + " safe?";
                } else if (ingred.synonyms.startsWith("?")) {
                    urlString = context.getString(R.string.google_search_link) + ingred.name;
                } else {
                    urlString = context.getString(R.string.wikipedia_link);
                    // For example, the synonyms "Bar" give the Wikipedia link followed by "Bar".
                    if (ingred.synonyms.length() > 0) {
                        urlString += ingred.synonyms;
                    } else {
                        urlString += ingred.name;
                    }
                }
                // After the load starts, viewState.flag marks the web view as shown, and the
                // message view displays the URL.
                webView.loadUrl(urlString);
                viewState.flag = true;
                selectionMsg.setSelected(true);
                selectionMsg.setText(urlString);
            }

        });
        int color;
        // Uses the same key-to-color mapping as the group header, and adds a matching info icon
        // for the link.
        switch (getGroupKey(groupPosition)) {
            case 1:
                color = ContextCompat.getColor(context, R.color.origin);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_origin_info);
                break;
            case 2:
                color = ContextCompat.getColor(context, R.color.solvent);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_solvent_info);
                break;
            case 3:
                color = ContextCompat.getColor(context, R.color.coloring);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_coloring_info);
                break;
            case 4:
                color = ContextCompat.getColor(context, R.color.nutrient);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_nutrient_info);
                break;
            case 5:
                color = ContextCompat.getColor(context, R.color.allergen);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_allergen_info);
                break;
            case 6:
            case 11:
                color = ContextCompat.getColor(context, R.color.oil);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_oil_info);
                break;
            case 7:
                color = ContextCompat.getColor(context, R.color.emulsifier);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_emulsifier_info);
                break;
            case 8:
                color = ContextCompat.getColor(context, R.color.stabilizer);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_stabilizer_info);
                break;
            case 9:
                color = ContextCompat.getColor(context, R.color.flavoring);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_flavoring_info);
                break;
            case 10:
                color = ContextCompat.getColor(context, R.color.enzyme);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_enzyme_info);
                break;
            case 12:
                color = ContextCompat.getColor(context, R.color.antifoaming);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_antifoaming_info);
                break;
            case 13:
                color = ContextCompat.getColor(context, R.color.anticaking);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_anticaking_info);
                break;
            case 14:
                color = ContextCompat.getColor(context, R.color.spice);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_spice_info);
                break;
            case 15:
                color = ContextCompat.getColor(context, R.color.bleaching);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_bleaching_info);
                break;
            case 16:
                color = ContextCompat.getColor(context, R.color.sweetener);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_sweetener_info);
                break;
            case 17:
                color = ContextCompat.getColor(context, R.color.miscAdditive);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_other_additive_info);
                break;
            case 18:
                color = ContextCompat.getColor(context, R.color.preservative);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_preservative_info);
                break;
            case 19:
                color = ContextCompat.getColor(context, R.color.probiotic);
                childHolder.linkIcon.setImageResource(R.drawable.ic_menu_probiotic_info);
                break;
            default:
                color = 0;
                break;
        }
        // The last child closes the border begun by the expanded group's start background, and the
        // other children continue it.
        if (isLastChild) {
            convertView.setBackgroundResource(R.drawable.black_purple_border_end);
        } else {
            convertView.setBackgroundResource(R.drawable.black_purple_border_continue);
        }
        // The tint, the checkbox text and the name all use the group's color.
        setCheckBoxTint(childHolder.checkBox, color);
        childHolder.checkBox.setTextColor(color);
        childHolder.nameText.setTextColor(color);
        return convertView;
    }
}
