/*
 * Presents a JFreeChart DefaultCategoryDataset through the CategoryDataset interface. Every read
 * is passed straight to the inner dataset, while the setters replace it or change single cells in
 * it. The adapter registers itself as the change listener of the inner dataset, so each change
 * there reaches the adapter's datasetChanged and is sent on to the adapter's own listeners.
 * setAllData has to run first, because the inner dataset starts out null and every other method
 * uses it without a check. When the adapter is animated, setData moves a cell from its old value
 * to the new one through an animator instead of writing it directly.
 */
package com.solvozo.base.client.chart.adapter;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.chart.animator.AnimatorFactory;
import com.solvozo.base.client.chart.animator.IValueUpdater;
import com.solvozo.base.shared.chart.IndexUtilities;

import java.util.List;
import java.util.Map;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class UICategoryDatasetAdapter extends UIDatasetAdapter implements CategoryDataset {
    private DefaultCategoryDataset categoryDataset;
    private static final String[] ASSERT_MESSAGES = { decode(""), decode(""), decode(""), decode(""), decode("") };

    // the messages are stored encoded; each character is xor-ed with a repeating five-step key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Replaces the whole dataset. The keys are checked before anything changes, and the old inner
     * dataset is detached so it no longer sends events on through this adapter.
     */
    public void setAllData(final List<Comparable> rowKeys, final List<Comparable> columnKeys, final Map<Integer,Number> data) {
        AssertUtilities.assertNotNull ( rowKeys, ASSERT_MESSAGES[4] );
        AssertUtilities.assertNotNull(columnKeys, ASSERT_MESSAGES[3]);
        AssertUtilities.assertNotNull(data, ASSERT_MESSAGES[2]);
        final DefaultCategoryDataset catData;
        if(categoryDataset != null) {
            categoryDataset.removeChangeListener(this);
        }
        categoryDataset = new DefaultCategoryDataset();
        catData = categoryDataset;
        // The listener is attached before the cells are filled, so adapter listeners get one
        // change event for each addValue call.
        catData.addChangeListener(this);
        // Columns form the outer loop and rows the inner one, so row keys enter the dataset in
        // list order while the first column is filled. For rowKeys [A, B] and columnKeys [X, Y],
        // the row indices become A=0 and B=1 and the column indices X=0 and Y=1.
        for(int c = 0; c < columnKeys.size(); c++){
            final Comparable<?> columnKey = columnKeys.get(c);
            for(int r = 0; r < rowKeys.size(); r++){
                final Comparable<?> rowKey = rowKeys.get(r);
                Integer index = IndexUtilities.getIndex(r, c, columnKeys.size());
                // A cell whose index has no entry in the map is stored as a null value. Repeated
                // row or column keys overwrite the same cell.
                catData.addValue(data.get(index),rowKey,columnKey);
            }
        }
    }

	public void setData(final Comparable rowKey, final Comparable columnKey, final Number value) {
        AssertUtilities.assertNotNull(rowKey, ASSERT_MESSAGES[0]);
        AssertUtilities.assertNotNull(columnKey, ASSERT_MESSAGES[1]);
        // The animated flag is the one read from the construction parameters in createBasicObject.
        if(isAnimated()){
            IValueUpdater updater = new IValueUpdater(){
                public void updateValue(final float v) {
                    // The inner dataset field is read each time a step runs, so if setAllData
                    // replaces the dataset while an animation is running, the later steps write
                    // into the new one.
                    categoryDataset.setValue(v, rowKey, columnKey);
                }
            };
            // This can be null when the cell has no value yet. It is passed to the animator
            // unchanged as the start value.
            Number oldV = categoryDataset.getValue(rowKey, columnKey);
            AnimatorFactory.createAnimator(updater, oldV, value).start();
        }else{
            // setValue adds the row and column keys if they are missing, so this can also create a
            // new cell.
            categoryDataset.setValue(value, rowKey, columnKey);
        }
    }

    public void removeData(Comparable rowKey, Comparable columnKey) {
        AssertUtilities.assertNotNull ( rowKey, ASSERT_MESSAGES[0] );
        AssertUtilities.assertNotNull(columnKey, ASSERT_MESSAGES[1]);
        categoryDataset.removeValue(rowKey, columnKey);
    }
    /**
     * These read methods only pass the call on, so they reflect whatever the inner dataset holds
     * at the moment they are called.
     */
    public int getColumnIndex ( final Comparable columnKey ) {
	    return categoryDataset.getColumnIndex(columnKey);
    }

    public Comparable getColumnKey ( final int column ) {
	    return categoryDataset.getColumnKey(column);
    }

    public List getColumnKeys () {
	    return categoryDataset.getColumnKeys();
    }

    public int getColumnCount () {
	    return categoryDataset.getColumnCount();
    }

    public int getRowIndex ( final Comparable rowKey ) {
	    return categoryDataset.getRowIndex(rowKey);
    }

    public Comparable getRowKey ( final int row ) {
	    return categoryDataset.getRowKey(row);
    }

    public List getRowKeys () {
	    return categoryDataset.getRowKeys();
    }

    public int getRowCount () {
	    return categoryDataset.getRowCount();
    }

    public Number getValue ( final Comparable rowKey, final Comparable columnKey ) {
	    return categoryDataset.getValue(rowKey, columnKey);
    }

    /**
     * Index lookups follow the key order built by setAllData, plus any keys added later by
     * setData.
     */
    public Number getValue ( final int row, final int column ) {
	    return categoryDataset.getValue(row, column);
    }
}
