package waco.citylife.android.gaodemap;
public class WalkRouteOverlay {}
