package waco.citylife.android.ui.shops;
public class PageTransformer {}
