// Stand-in for the showcase-view library's Gravity: where the message box sits along the target.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum Gravity {
    auto, center
}
