package waco.citylife.android.gaodemap;
public class BusRouteOverlay {}
