package com.nornera.android.core.communication.util;

/**
 * Representation of the configuration that will be used for the cached data.
 */
public class CacheConfig
{
  /**
   * Types of request for the cache strategy.
   */
  public enum Type
  {
    /**
     * Disables the cache.
     */
    DISABLED,
    /**
     * Basic cache usage.
     */
    DEFAULT,
    /**
     * Run the request, updating the cache if it's needed.
     */
    FORCE_UPDATE
  }

  private String key;

  private Type type;

  private boolean checkMD5;

  /**
   * Used only by getDisabledConfig. It leaves key null and checkMD5 false.
   */
  private CacheConfig( CacheConfig.Type type )
  {
    this.type = type;
  }

  /**
   * checkMD5 defaults to false.
   */
  public CacheConfig( String key, CacheConfig.Type type )
  {
    this.key = key;
    this.type = type;
  }

  public CacheConfig( String key, boolean checkMD5, CacheConfig.Type type )
  {
    this.key = key;
    this.checkMD5 = checkMD5;
    this.type = type;
  }

  /**
   * Gets the identifier to get the configured cache.
   *
   * @return
   */
  public String getKey()
  {
    return key;
  }

  /**
   * Sets the identifier to use the correct cached data.
   *
   * @param key
   */
  public void setKey( String key )
  {
    this.key = key;
  }

  /**
   * Gets the flag to indicate that there is a validation of MD5 file is needed.
   *
   * @return
   */
  public boolean isCheckMD5()
  {
    return checkMD5;
  }

  /**
   * Sets that the cache update must validate the md5 of the updated file.
   *
   * @param checkMD5
   */
  public void setCheckMD5( boolean checkMD5 )
  {
    this.checkMD5 = checkMD5;
  }

  /**
   * Gets the type for the current cache update.
   *
   * @return
   */
  public Type getType()
  {
    return type;
  }

  /**
   * Sets the type of the current cache.
   *
   * @param type
   */
  public void setType( CacheConfig.Type type )
  {
    this.type = type;
  }

  /**
   * Validates if the request in progress has cache enabled.
   *
   * @return
   */
  public boolean isEnabled()
  {
    // Only DEFAULT counts as enabled. FORCE_UPDATE returns false here, although
    // HttpRequestParams.isResponseCacheable treats it as cacheable.
    return getType() == Type.DEFAULT;
  }

  /**
   * Gets an instance with the cache disabled!
   *
   * @return
   */
  public static CacheConfig getDisabledConfig()
  {
    // Returns a new instance on each call, so callers may mutate it without affecting other
    // requests.
    return new CacheConfig( CacheConfig.Type.DISABLED );
  }

}
