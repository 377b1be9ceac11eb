package waco.citylife.android.gaodemap;
public class DrivingRouteOverlay {}
