// Stand-in for the showcase-view library's DismissType: what a tap must hit to dismiss the guide.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    anywhere
}
