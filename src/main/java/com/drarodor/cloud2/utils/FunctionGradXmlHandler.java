/*
 * SAX handler that turns a layout XML into a list of function tiles. Each UIView element becomes a
 * RelativeLayout, and the UIImageView, UITitleLabel and UIDetailLabel elements nested inside it
 * become its child views. Positions and sizes in the XML are given for a 640-pixel-wide design and
 * scaled to the screenWidth passed in. Text content supplies image sources and label texts, while
 * attributes such as funcode, url and isOpen are stored as view tags. startDocument resets the
 * state, each closing UIView appends its finished tile, and getList returns the tiles once parsing
 * ends.
 */
package com.drarodor.cloud2.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.WidgetTools;
import com.drarodor.cloud2.data.RamDataGrobal;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FunctionGradXmlHandler extends DefaultHandler {

    /**
     * Design width that the XML coordinates refer to; each size or offset is multiplied by
     * screenWidth / 640.
     */
    private final static int DEFAULT_SCREEN_WIDTH = 640;

    private Context mContext;

    private List<RelativeLayout> list = null;

    private String currentTag = null;

    private String currentValue = null;

    private View currentView;

    /**
     * Tile currently being filled; it is set at an opening UIView and cleared at its closing tag,
     * so child elements must sit inside a UIView.
     */
    private RelativeLayout relativeLayout;

    private int screenWidth;

    private String nodeName = null;

    public FunctionGradXmlHandler(Context mContext, String nodeName, int screenWidth) {
        this.mContext = mContext;
        this.nodeName = nodeName;
        this.screenWidth = screenWidth;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        relativeLayout = null;
        list = new ArrayList<RelativeLayout>();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        switch (qName) {
            case "UIView":
                relativeLayout = new RelativeLayout(mContext);
                currentView = relativeLayout;
                relativeLayout.setBackgroundResource(R.drawable.shape_bg_home_view);
                break;
            case "UIImageView":
                currentView = new ImageView(mContext);
                break;
            // Label text sizes are scaled from a 750-wide reference, with integer division before
            // the float cast: with screenWidth 1080, a title gets 1080*24/750 = 34 px and a detail
            // gets 1080*18/750 = 25 px.
            case "UITitleLabel":
                currentView = new TextView(mContext);
                ((TextView) currentView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (float) ((screenWidth * 24) / 750));
                ((TextView) currentView).setTextColor(Color.rgb(70, 70, 70));
                break;
            case "UIDetailLabel":
                currentView = new TextView(mContext);
                ((TextView) currentView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (float) ((screenWidth * 18) / 750));
                ((TextView) currentView).setTextColor(Color.rgb(150, 150, 150));
                break;

            default:
                break;
        }

        if (attributes != null && currentView != null) {
            int width = 0, height = 0;
            int marginLeft = 0, marginTop = 0;

            for (int i = 0; i < attributes.getLength(); i++) {

                switch (attributes.getQName(i)) {
                    case "width":
                        // For example width="320" on a 1080-pixel screen gives round(1080 * 320 /
                        // 640) = 540; a missing width, height, x or y stays 0.
                        width = Math.round(screenWidth * Float.parseFloat(attributes.getValue(i)) / DEFAULT_SCREEN_WIDTH);
                        break;
                    case "height":
                        height = Math.round(screenWidth * Float.parseFloat(attributes.getValue(i)) / DEFAULT_SCREEN_WIDTH);
                        break;
                    case "x":
                        marginLeft = Math.round(screenWidth * Float.parseFloat(attributes.getValue(i)) / DEFAULT_SCREEN_WIDTH);
                        break;
                    case "y":
                        marginTop = Math.round(screenWidth * Float.parseFloat(attributes.getValue(i)) / DEFAULT_SCREEN_WIDTH);
                        break;
                    case "funcode":
                        // funcode, url and isOpen are kept as view tags under separate resource
                        // ids, so they travel with the view.
                        currentView.setTag(R.id.tag_main_function_code, attributes.getValue(i));
                        break;
                    case "url":
                        currentView.setTag(R.id.tag_main_function_url, attributes.getValue(i));
                        break;
                    case "rgb":
                        // Expects "r,g,b" such as "255,0,0", and any other shape is ignored; the
                        // view is cast to TextView, so this attribute belongs on the two label
                        // elements.
                        String[] tempArr = attributes.getValue(i).split(",");
                        if (tempArr.length == 3) {
                            int r = Integer.parseInt(tempArr[0]);
                            int g = Integer.parseInt(tempArr[1]);
                            int b = Integer.parseInt(tempArr[2]);
                            ((TextView) currentView).setTextColor(Color.rgb(r, g, b));
                        }
                        break;
                    case "isOpen":
                        String isOpen;
                        // An empty isOpen value is treated as "1", which makes the closing UIView
                        // add the badge.
                        if (StringUtil.isNotEmpty(attributes.getValue(i))) {
                            isOpen = attributes.getValue(i);
                        } else {
                            isOpen = "1";
                        }
                        currentView.setTag(R.id.tag_main_function_isOpen, isOpen);
                        break;
                    default:
                        break;
                }
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.setMargins(marginLeft, marginTop, 0, 0);

            // Layout params are attached only for the four known element types, and the margins
            // place the view from the tile's top-left corner.
            if (qName.equals("UIView")) {
                ((RelativeLayout) currentView).setLayoutParams(lp);
            } else if (qName.equals("UIImageView")) {
                ((ImageView) currentView).setLayoutParams(lp);
            } else if (qName.equals("UITitleLabel") || qName.equals("UIDetailLabel")) {
                ((TextView) currentView).setLayoutParams(lp);
            }

        }

        // Resetting the text buffer and remembering the tag lets characters and endElement know
        // which element the text belongs to.
        currentValue = null;
        currentTag = qName;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);

        if (currentTag != null && currentView != null) {
            String text = new String(ch, start, length);
            // SAX may deliver one text node in several chunks, so the pieces are joined after
            // spaces and newlines are removed; a title "Lab Report" would therefore read
            // "LabReport".
            text = text.replace(" ", "").replace("\n", "");
            currentValue = currentValue == null ? text : currentValue + text;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        if (currentTag != null && currentView != null) {
            if (currentValue != null && !currentValue.equals("")
                    && !currentValue.equals("\n")) {

                // An image element's text is its image source, passed to SetImageGrobal together
                // with the download directory.
                if (currentTag.equals("UIImageView") && StringUtil.isNotEmpty(currentValue)) {
                    SetImageGrobal.setImage(((ImageView) currentView), currentValue, RamDataGrobal.getDownloadDir(), 0);
                } else if (currentTag.equals("UITitleLabel")) {
                    ((TextView) currentView).setText(currentValue);
                    // The title text also names the enclosing tile.
                    relativeLayout.setTag(R.id.tag_main_function_name, currentValue);

                } else if (currentTag.equals("UIDetailLabel")) {
                    ((TextView) currentView).setText(currentValue);
                }

            }
        }

        currentValue = null;

        // Clearing currentTag makes characters ignore the whitespace between a closing tag and the
        // next opening tag.
        currentTag = null;

        switch (qName) {
            case "UIView":
                //在view右上是否有new_coding标志
                if ("1".equals(relativeLayout.getTag(R.id.tag_main_function_isOpen))) {
                    ImageView iv_isOpen = new ImageView(mContext);
                    RelativeLayout.LayoutParams lp_isOpen = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    int margins = WidgetTools.Dp2Px(mContext, 0.5f);
                    lp_isOpen.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp_isOpen.setMargins(margins, margins, margins, margins);
                    iv_isOpen.setLayoutParams(lp_isOpen);
                    iv_isOpen.setImageResource(R.drawable.new_coding_png);
                    iv_isOpen.setScaleType(ImageView.ScaleType.FIT_XY);
                    relativeLayout.addView(iv_isOpen);
                }
                list.add(relativeLayout);
                relativeLayout = null;
                break;
            case "UIImageView":
            case "UITitleLabel":
            case "UIDetailLabel":
                // Children are attached at their closing tag, after their text has been applied.
                relativeLayout.addView(currentView);
                break;
            default:
                break;
        }

    }

    public List<RelativeLayout> getList() {
        return list;
    }

}
