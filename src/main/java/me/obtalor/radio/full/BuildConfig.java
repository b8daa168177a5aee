package me.obtalor.radio.full;

public final class BuildConfig {
  public final static Boolean IS_AUTOMATOR = Boolean.parseBoolean("false");
  public final static Boolean FULL_FILTER_IAP = Boolean.parseBoolean("true");
  public final static Long FULL_FILTER_ID = Long.valueOf(126L);
}
