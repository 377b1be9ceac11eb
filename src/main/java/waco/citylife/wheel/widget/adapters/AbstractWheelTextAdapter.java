package waco.citylife.wheel.widget.adapters;
public abstract class AbstractWheelTextAdapter {}
