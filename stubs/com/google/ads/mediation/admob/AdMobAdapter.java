// Stand-in for the ads SDK's mediation adapter: only its class names the extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
