package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pojo.ModelLanguageAndCategory;

/**
 * The upload screen's spinner adapter: shows each language's or category's name.
 */
public class LanguageCategoryAdapter extends ArrayAdapter<ModelLanguageAndCategory> {

    /**
     * isCategory tells the categories' list from the languages'; both are shown the same way.
     */
    public LanguageCategoryAdapter(Context context, ArrayList<ModelLanguageAndCategory> list, boolean isCategory) {
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showName(super.getDropDownView(position, convertView, parent), position);
    }

    public View showName(View view, int position) {
        ((TextView) view).setText(getItem(position).name);
        return view;
    }
}
