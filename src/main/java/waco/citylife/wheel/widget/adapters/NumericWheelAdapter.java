package waco.citylife.wheel.widget.adapters;
public class NumericWheelAdapter extends AbstractWheelTextAdapter {}
