/*
 * Integer ids for three styles, reached through these named constants.
 */
package app.resources.ids;

public final class StyleIds {

	public static final int titleStyle = 0x7f110004;
	public static final int subtitleStyle = 0x7f11018d;
	public static final int dialogStyle = 0x7f110199;



	
}
