package info.bridazo.activity.Adstemplates;

/**
 * The look of a TemplateView. The app only builds the default style.
 */
public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
