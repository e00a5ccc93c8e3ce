/*
 * A serializable, mutable holder for chart settings: the chart type, plot orientation, table
 * order, title, the two axis labels, and flags for legend, tooltips and urls. Callers fill it
 * either through the constructor that takes a chart type or through the setters, then read the
 * values back through the getters. A static initializer fills the encodedStrings table when the
 * class loads. toString then prints one entry from that table in front of each field's value.
 */
package com.solvozo.base.client.chart;

import com.solvozo.base.shared.chart.ChartType;

import java.io.Serializable;

import org.jfree.chart.plot.PlotOrientation;
import org.jfree.util.TableOrder;

/**
 * No setter validates its argument. The three enum-like references and the strings start as null
 * and the flags start as false, so readers must cope with unset values.
 */
public class ChartBuilder implements Serializable {

    private static final long serialVersionUID = 1L;

    private ChartType chartType;

    private PlotOrientation plotOrientation;

    private TableOrder tableOrder;

    private String title;

    private String xAxisLabel;

    private String yAxisLabel;

    private boolean legend;

    private boolean tooltips;

    private boolean urls;

    /**
     * Leaves every field at its default, so the chart type stays null until setChartType is
     * called.
     */
    public ChartBuilder() {
        super();
    }

    /**
     * Goes through setChartType rather than assigning the field, so a subclass overriding that
     * setter also sees the value given here.
     */
    public ChartBuilder(ChartType chartType) {
        super();
        setChartType(chartType);
    }

    public ChartType getChartType() {
        return this.chartType;
    }

    public void setChartType(ChartType chartType) {
        this.chartType = chartType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getXAxisLabel() {
        return xAxisLabel;
    }

    public void setXAxisLabel(String xAxisLabel) {
        this.xAxisLabel = xAxisLabel;
    }

    public String getYAxisLabel() {
        return yAxisLabel;
    }

    public void setYAxisLabel(String yAxisLabel) {
        this.yAxisLabel = yAxisLabel;
    }

    public PlotOrientation getPlotOrientation() {
        return this.plotOrientation;
    }

    public void setPlotOrientation(PlotOrientation plotOrientation) {
        this.plotOrientation = plotOrientation;
    }

    public TableOrder getTableOrder() {
        return this.tableOrder;
    }

    public void setTableOrder(TableOrder tableOrder) {
        this.tableOrder = tableOrder;
    }

    public boolean getLegend() {
        return this.legend;
    }

    public void setLegend(boolean legend) {
        this.legend = legend;
    }

    public boolean getTooltips() {
        return this.tooltips;
    }

    public void setTooltips(boolean tooltips) {
        this.tooltips = tooltips;
    }

    public boolean getUrls() {
        return this.urls;
    }

    public void setUrls(boolean urls) {
        this.urls = urls;
    }

    /**
     * Each line appends one label from encodedStrings and then the field value, with null
     * references printed as "null" by StringBuilder.append(Object). No separator is added between
     * entries beyond what the labels contain.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        // The slots are read in the order 7, 0, 3, 5, 8, 1, 2, 6, 4, not in index order, so moving
        // a line must keep each index paired with its own field.
        buffer.append(encodedStrings[7]).append(this.legend).append("");
        buffer.append(encodedStrings[0]).append(this.plotOrientation).append("");
        buffer.append(encodedStrings[3]).append(this.tableOrder).append("");
        buffer.append(encodedStrings[5]).append(this.title).append("");
        buffer.append(encodedStrings[8]).append(this.tooltips).append("");
        buffer.append(encodedStrings[1]).append(this.chartType).append("");
        buffer.append(encodedStrings[2]).append(this.urls).append("");
        buffer.append(encodedStrings[6]).append(this.xAxisLabel).append("");
        buffer.append(encodedStrings[4]).append(this.yAxisLabel).append("");

        return buffer.toString();
    }	
    /**
     * Declared ahead of the static block so the array exists when the block stores into it. It has
     * nine slots, one per field that toString prints.
     */
    private static final String[] encodedStrings = new String[9];
    static {
    	
    	// 0
    	{
// Slot 0 becomes the label that toString prints before plotOrientation.
String tmp = "";
String tmp1 = "";
String tmp2 = "";
{
// toCharArray returns a fresh array, and both target names alias it, so the loop rewrites that
// copy in place and the source literal is left unchanged.
char[] tmpSource = tmp.toCharArray();
int tmpSourceLength = tmpSource.length;
char[] tmpTarget2 = tmpSource;
char[] tmpTarget0 = tmpTarget2;
tmpSourceLength = tmpSourceLength;
// Each char is XORed with a key picked by its index modulo 5, with remainders 0 to 4 giving 67,
// 109, 105, 87 and 52. For example, index 7 has remainder 2 and so uses 105, and the key sequence
// repeats every five chars.
for (int jda = 0; tmpSourceLength > jda; jda++) {
tmpTarget0[jda] = (char) (tmpTarget2[jda] ^ (char) ((jda % 5) != 0? ((jda % 5) != 1? ((jda % 5) != 2? ((jda % 5) != 3? (char) 52 :  (char) 87):  (char) 105):  (char) 109):  (char) 67));
}
// The rewritten chars become a new String, which is interned so that equal labels share one pooled
// instance.
tmp1 = new String(tmpTarget0).intern();
tmpSourceLength = tmpSourceLength;
tmp2 = tmp1;
}
encodedStrings[0] = tmp2;
}

		// 1
		{
// Slot 1 becomes the label printed before chartType, built with the same five-key cycle as slot 0.
String tmp8 = "";
String tmp9 = "";
String tmp10 = "";
{
char[] tmpSource9 = tmp8.toCharArray();
int tmpSourceLength1 = tmpSource9.length;
char[] tmpTarget10 = tmpSource9;
char[] tmpTarget11 = tmpTarget10;
tmpSourceLength1 = tmpSourceLength1;
for (int jda1 = 0; tmpSourceLength1 > jda1; jda1++) {
tmpTarget11[jda1] = (char) (tmpTarget10[jda1] ^ (char) ((jda1 % 5) != 0? ((jda1 % 5) != 1? ((jda1 % 5) != 2? ((jda1 % 5) != 3? (char) 52 :  (char) 87):  (char) 105):  (char) 109):  (char) 67));
}
tmp9 = new String(tmpTarget11).intern();
tmpSourceLength1 = tmpSourceLength1;
tmp10 = tmp9;
}
encodedStrings[1] = tmp10;
}

		// 2
		{
// Slot 2 becomes the label printed before the urls flag.
String tmp12 = "";
String tmp13 = "";
String tmp14 = "";
{
char[] tmpSource13 = tmp12.toCharArray();
int tmpSourceLength2 = tmpSource13.length;
char[] tmpTarget14 = tmpSource13;
char[] tmpTarget15 = tmpTarget14;
tmpSourceLength2 = tmpSourceLength2;
for (int jda2 = 0; tmpSourceLength2 > jda2; jda2++) {
tmpTarget15[jda2] = (char) (tmpTarget14[jda2] ^ (char) ((jda2 % 5) != 0? ((jda2 % 5) != 1? ((jda2 % 5) != 2? ((jda2 % 5) != 3? (char) 52 :  (char) 87):  (char) 105):  (char) 109):  (char) 67));
}
tmp13 = new String(tmpTarget15).intern();
tmpSourceLength2 = tmpSourceLength2;
tmp14 = tmp13;
}
encodedStrings[2] = tmp14;
}

		// 3
		{
// Slot 3 becomes the label printed before tableOrder.
String tmp16 = "";
String tmp17 = "";
String tmp18 = "";
{
char[] tmpSource17 = tmp16.toCharArray();
int tmpSourceLength3 = tmpSource17.length;
char[] tmpTarget18 = tmpSource17;
char[] tmpTarget19 = tmpTarget18;
tmpSourceLength3 = tmpSourceLength3;
for (int jda3 = 0; tmpSourceLength3 > jda3; jda3++) {
tmpTarget19[jda3] = (char) (tmpTarget18[jda3] ^ (char) ((jda3 % 5) != 0? ((jda3 % 5) != 1? ((jda3 % 5) != 2? ((jda3 % 5) != 3? (char) 52 :  (char) 87):  (char) 105):  (char) 109):  (char) 67));
}
tmp17 = new String(tmpTarget19).intern();
tmpSourceLength3 = tmpSourceLength3;
tmp18 = tmp17;
}
encodedStrings[3] = tmp18;
}

		// 4
		{
// Slot 4 becomes the label printed before yAxisLabel, the last entry in toString.
String tmp20 = "";
String tmp21 = "";
String tmp22 = "";
{
char[] tmpSource21 = tmp20.toCharArray();
int tmpSourceLength4 = tmpSource21.length;
char[] tmpTarget22 = tmpSource21;
char[] tmpTarget23 = tmpTarget22;
tmpSourceLength4 = tmpSourceLength4;
for (int jda4 = 0; tmpSourceLength4 > jda4; jda4++) {
tmpTarget23[jda4] = (char) (tmpTarget22[jda4] ^ (char) ((jda4 % 5) != 0? ((jda4 % 5) != 1? ((jda4 % 5) != 2? ((jda4 % 5) != 3? (char) 52 :  (char) 87):  (char) 105):  (char) 109):  (char) 67));
}
tmp21 = new String(tmpTarget23).intern();
tmpSourceLength4 = tmpSourceLength4;
tmp22 = tmp21;
}
encodedStrings[4] = tmp22;
}

		// 5
		{
// Slot 5 becomes the label printed before title.
String tmp24 = "";
String tmp25 = "";
String tmp26 = "";
{
char[] tmpSource25 = tmp24.toCharArray();
int tmpSourceLength5 = tmpSource25.length;
char[] tmpTarget26 = tmpSource25;
char[] tmpTarget27 = tmpTarget26;
tmpSourceLength5 = tmpSourceLength5;
for (int jda5 = 0; tmpSourceLength5 > jda5; jda5++) {
tmpTarget27[jda5] = (char) (tmpTarget26[jda5] ^ (char) ((jda5 % 5) != 0? ((jda5 % 5) != 1? ((jda5 % 5) != 2? ((jda5 % 5) != 3? (char) 52 :  (char) 87):  (char) 105):  (char) 109):  (char) 67));
}
tmp25 = new String(tmpTarget27).intern();
tmpSourceLength5 = tmpSourceLength5;
tmp26 = tmp25;
}
encodedStrings[5] = tmp26;
}

		// 6
		{
// Slot 6 becomes the label printed before xAxisLabel.
String tmp28 = "";
String tmp29 = "";
String tmp30 = "";
{
char[] tmpSource29 = tmp28.toCharArray();
int tmpSourceLength6 = tmpSource29.length;
char[] tmpTarget30 = tmpSource29;
char[] tmpTarget31 = tmpTarget30;
tmpSourceLength6 = tmpSourceLength6;
for (int jda6 = 0; tmpSourceLength6 > jda6; jda6++) {
tmpTarget31[jda6] = (char) (tmpTarget30[jda6] ^ (char) ((jda6 % 5) != 0? ((jda6 % 5) != 1? ((jda6 % 5) != 2? ((jda6 % 5) != 3? (char) 52 :  (char) 87):  (char) 105):  (char) 109):  (char) 67));
}
tmp29 = new String(tmpTarget31).intern();
tmpSourceLength6 = tmpSourceLength6;
tmp30 = tmp29;
}
encodedStrings[6] = tmp30;
}

		// 7
		{
// Slot 7 becomes the label printed before the legend flag, the first entry in toString.
String tmp32 = "";
String tmp33 = "";
String tmp34 = "";
{
char[] tmpSource33 = tmp32.toCharArray();
int tmpSourceLength7 = tmpSource33.length;
char[] tmpTarget34 = tmpSource33;
char[] tmpTarget35 = tmpTarget34;
tmpSourceLength7 = tmpSourceLength7;
for (int jda7 = 0; tmpSourceLength7 > jda7; jda7++) {
tmpTarget35[jda7] = (char) (tmpTarget34[jda7] ^ (char) ((jda7 % 5) != 0? ((jda7 % 5) != 1? ((jda7 % 5) != 2? ((jda7 % 5) != 3? (char) 52 :  (char) 87):  (char) 105):  (char) 109):  (char) 67));
}
tmp33 = new String(tmpTarget35).intern();
tmpSourceLength7 = tmpSourceLength7;
tmp34 = tmp33;
}
encodedStrings[7] = tmp34;
}

		// 8
		{
// Slot 8 becomes the label printed before the tooltips flag.
String tmp36 = "";
String tmp37 = "";
String tmp38 = "";
{
char[] tmpSource37 = tmp36.toCharArray();
int tmpSourceLength8 = tmpSource37.length;
char[] tmpTarget38 = tmpSource37;
char[] tmpTarget39 = tmpTarget38;
tmpSourceLength8 = tmpSourceLength8;
for (int jda8 = 0; tmpSourceLength8 > jda8; jda8++) {
tmpTarget39[jda8] = (char) (tmpTarget38[jda8] ^ (char) ((jda8 % 5) != 0? ((jda8 % 5) != 1? ((jda8 % 5) != 2? ((jda8 % 5) != 3? (char) 52 :  (char) 87):  (char) 105):  (char) 109):  (char) 67));
}
tmp37 = new String(tmpTarget39).intern();
tmpSourceLength8 = tmpSourceLength8;
tmp38 = tmp37;
}
encodedStrings[8] = tmp38;
}

    }
}
