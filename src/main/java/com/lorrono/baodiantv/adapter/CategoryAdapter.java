package com.lorrono.baodiantv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrono.baodiantv.R;
import com.lorrono.baodiantv.entity.Category;

import java.util.ArrayList;

/**
 * The user's categories. The item added last stays hidden while setVisible(false) (it is still
 * flying in), and the item marked by setRemove stays hidden until remove() drops it (it is flying
 * out, or being dragged by DragGrid).
 */
public class CategoryAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Category> categories;
    private boolean visible = true;
    private int removePosition = -1;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_category_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_text)).setText(getItem(position).getTitle());
        boolean hidden = position == removePosition || (!visible && position == categories.size() - 1);
        convertView.findViewById(R.id.item_layout).setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void addItem(Category category) {
        categories.add(category);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        removePosition = position;
        notifyDataSetChanged();
    }

    public void remove() {
        categories.remove(removePosition);
        removePosition = -1;
        notifyDataSetChanged();
    }

    /** Moves the dragged (hidden) item from one place to another. */
    public void exchange(int from, int to) {
        categories.add(to, categories.remove(from));
        setRemove(to);
    }

    public ArrayList<Category> getCategoryArrayList() {
        return categories;
    }
}
