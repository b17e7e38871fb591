/*
 * Supplies rows for a list of detected additives, reusing row views through a holder and colouring
 * each row by its sortOrder. Rows with sortOrder 0 are diet-check results: the category label
 * reads Passed when isRestricted is true and Failed otherwise, the text colour comes from dietKey,
 * and the row gets a dark green or dark red background with no arrow. Rows with a positive
 * sortOrder show a category label and a per-category colour, get a purple-bordered background and
 * show the right arrow. sortOrder 80 is the country-of-origin row.
 */
package app.ingredients;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evbenix.ingredian.R;

import java.util.ArrayList;

public class DetectedIngredientsAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Held by reference, so getCount and getView read the owner's list as it is at each call.
     */
    public ArrayList<Additive> ingredients;

    public DetectedIngredientsAdapter(ArrayList<Additive> ingredients, Context context){
        this.ingredients = ingredients;
        this.context = context;
        // The inflater is made once from the given context and reused for every new row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.ingredients.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Additive; callers that need the item must index
        // ingredients directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A row is inflated only when the list offers no recycled view. The holder stored as the
        // view's tag spares later findViewById lookups on reuse.
        if (convertView == null) {

            // With a null parent, the row's root layout parameters from the XML are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.ingredients_detected_row, null);

            holder = new ViewHolder();
            holder.category = convertView.findViewById(R.id.category);
            holder.dataView = convertView.findViewById(R.id.dataView);
            holder.ingredient = convertView.findViewById(R.id.ingredient);
            holder.rightArrow = convertView.findViewById(R.id.rightArrow);
            // This first black is overwritten for sortOrder 0 inside the switch and for positive
            // sortOrder after it.
            holder.category.setTextColor(Color.BLACK);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Additive ingredient = ingredients.get(position);

        holder.ingredient.setText(ingredient.description);

        // Labels below 80 come from Additive.categoryNames. 80 skips this lookup and is labelled
        // in the switch. Case 14 replaces the looked-up label with its own text, and case 0
        // replaces it with Passed or Failed.
        if (ingredient.sortOrder < 80) {
            holder.category.setText(Additive.categoryNames.get(ingredient.sortOrder));
        }
        // Every row starts as white text on black, because recycled rows carry the last row's
        // styling; the sortOrder 0 branch then changes both.
        holder.ingredient.setBackgroundResource(R.color.black);
        holder.ingredient.setTextColor(Color.WHITE);

        // Each case below assigns color, and values matching no case get 0.
        int color = R.color.oil;
        switch (ingredient.sortOrder) {
            case 0 : {
                if (ingredient.isRestricted) {
                    holder.category.setText(" Passed - \u2713");
                    holder.category.setTextColor(ContextCompat.getColor(context, R.color.allergen));
                } else {
                    holder.category.setText(" Failed - \u2715");
                    holder.category.setTextColor(ContextCompat.getColor(context, R.color.sweetener));
                }

                holder.ingredient.setText(ingredient.description);
                // For diet-check rows the colour follows dietKey, not sortOrder. For example,
                // dietKeys 6 and 11 both give oil, and dietKey 5 gives allergen.
                switch (ingredient.dietKey) {
                    case 1: {
                        color = R.color.origin;
                        break;
                    }
                    case 2: {
                        color = R.color.solvent;
                        break;
                    }
                    case 3: {
                        color = R.color.coloring;
                        break;
                    }
                    case 4: {
                        color = R.color.nutrient;
                        break;
                    }
                    case 5: {
                        color = R.color.allergen;
                        break;
                    }
                    case 6:
                    case 11: {
                        color = R.color.oil;
                        break;
                    }
                    case 7: {
                        color = R.color.sweetener;
                        break;
                    }
                    case 8: {
                        color = R.color.stabilizer;
                        break;
                    }
                    case 9: {
                        color = R.color.flavoring;
                        break;
                    }
                    case 10: {
                        color = R.color.enzyme;
                        break;
                    }
                    case 12: {
                        color = R.color.antifoaming;
                        break;
                    }
                    case 13: {
                        color = R.color.anticaking;
                        break;
                    }
                    case 14: {
                        color = R.color.spice;
                        break;
                    }
                    case 15: {
                        color = R.color.bleaching;
                        break;
                    }
                    case 16: {
                        color = R.color.emulsifier;
                        break;
                    }
                    case 17: {
                        color = R.color.miscAdditive;
                        break;
                    }
                    case 18: {
                        color = R.color.preservative;
                        break;
                    }
                    case 19:
                        color = R.color.probiotic;
                        break;
                    default:
                        color = 0;
                        break;
                }
                break;
            }
            case 1: {
                color = R.color.allergen;
                break;
            }
            case 2: {
                color = R.color.anticaking;
                break;
            }
            case 3: {
                color = R.color.antifoaming;
                break;
            }
            case 4: {
                color = R.color.bleaching;
                break;
            }
            case 5: {
                color = R.color.buffering;
                break;
            }
            case 6: {
                color = R.color.coloring;
                break;
            }
            case 7: {
                color = R.color.emulsifier;
                break;
            }
            case 8: {
                color = R.color.enzyme;
                break;
            }
            case 9: {
                color = R.color.flavoring;
                break;
            }
            case 10: {
                color = R.color.nutrient;
                break;
            }
            case 11: {
                color = R.color.oil;
                break;
            }
            case 12: {
                color = R.color.preservative;
                break;
            }
            case 13: {
                color = R.color.solvent;
                break;
            }
            case 14: {
                color = R.color.spice;
                holder.category.setText("Spice / Herb");
                break;
            }
            case 15: {
                color = R.color.stabilizer;
                break;
            }
            case 16: {
                color = R.color.sweetener;
                break;
            }
            case 17: {
                color = R.color.miscAdditive;
                break;
            }
            case 18:
                color = R.color.probiotic;
                break;
            // 80 lies outside the range of the category lookup above, so its label is set here.
            case 80 : {
                // original country
                color = R.color.origin;
                holder.category.setText("Country of origin");
                break;
            }
            default:
                color = 0;
                break;
        }
        // A positive sortOrder (for example 6, coloring) colours the category label and shows the
        // arrow. Zero, or any negative value, colours the ingredient text instead and hides the
        // arrow.
        if (ingredient.sortOrder > 0) {
            holder.category.setTextColor(ContextCompat.getColor(context, color));
            holder.dataView.setBackgroundResource(R.drawable.black_purple_border);
            holder.rightArrow.setVisibility(View.VISIBLE);
        } else {
            holder.ingredient.setTextColor(ContextCompat.getColor(
                    context, color));
            holder.rightArrow.setVisibility(View.GONE);
            // The background pair follows isRestricted the same way the label did: true gives dark
            // green with a white border, false gives dark red.
            if (ingredient.isRestricted) {
                holder.ingredient.setBackgroundResource(R.color.veryDarkGreen);
                holder.dataView.setBackgroundResource(R.drawable.verydarkgreen_white_border);
            } else {
                holder.ingredient.setBackgroundResource(R.color.veryDarkRed);
                holder.dataView.setBackgroundResource(R.drawable.verydarkred_white_border);
            }
        }
        return convertView;
    }

    /**
     * Caches the four child views of one row so getView can rebind a recycled row without
     * searching its view tree.
     */
    public static class ViewHolder {
        public TextView category;
        public TextView ingredient;
        public View dataView;
        public View rightArrow;

    }
}
