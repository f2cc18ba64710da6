// Stand-in for the legacy ad SDK's AdRequest, which no registry here serves.
package com.google.ads;

/**
 * Empty here, unlike the SDK's class, which carries request settings.
 */
public class AdRequest
{
}
