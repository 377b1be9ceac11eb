package waco.citylife.android.ui.activity.newview;
public class LinkMovementClickMethod extends android.text.method.LinkMovementMethod {}
