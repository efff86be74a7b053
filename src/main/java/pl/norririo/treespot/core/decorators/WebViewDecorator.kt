/*
 * Builds an HTML page around a description string, with CSS set up through chained setters. Each
 * setter stores a finished CSS fragment and returns the same decorator, so calls can be chained in
 * any order. A repeated call overwrites the earlier value. build joins every fragment, and any
 * fragment that was never set stays empty and adds nothing.
 */
package pl.norririo.treespot.core.decorators

open class WebViewDecorator {
    private var fontColor: String = ""
    private var fontSize: String = ""
    private var font: String = ""
    private var fontFamily: String = ""
    private var oneColumnStyle: String = ""
    private var textAligment : String =""

    fun setFontColor(fontColor: String): WebViewDecorator {
        this.fontColor = "color: $fontColor ;"
        return this
    }

    fun setFontSize(fontSize: String): WebViewDecorator {
        this.fontSize = "font-size: $fontSize ;"
        return this
    }

    fun setFont(fontPath: String, fontName: String): WebViewDecorator {
        // Both fields are set together: the @font-face rule registers the font from the given
        // path, and the body's font-family uses it by name.
        this.font = "@font-face {font-family:  $fontName ; src: url( $fontPath )}"
        this.fontFamily = "font-family:  $fontName ;"

        return this
    }

    fun removeHorizontalScroll(): WebViewDecorator {
        this.oneColumnStyle = "img{display: inline;" + "height: auto;" + "max-width: 100%;}"
        return this
    }
    fun setTextAligment(textAligment:String):WebViewDecorator{
        this.textAligment = "text-align:$textAligment;"
        return this
    }

    /**
     * The description goes into the body unchanged, so any markup it holds is rendered as HTML.
     */
    fun build(description: String): String {
        return "<html><head> <style type=\"text/css\">$font" +
                "body{" +
                "$fontFamily" + " $fontColor"+" $fontSize"+" $textAligment "+ "} " +
                "$oneColumnStyle" +
                "</style></head><body>$description</body></html>"
    }


      /**
       * Intended values for setTextAligment.
       */
      companion object {
        const val ALIGMENT_CENTER = "center"
        const val ALIGMENT_JUSTIFY = "justify"
        const val ALIGMENT_LEFT = "left"
        const val ALIGMENT_RIGHT = "right"
    }
}
