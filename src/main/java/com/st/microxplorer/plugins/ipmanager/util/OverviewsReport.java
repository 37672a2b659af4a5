package com.st.microxplorer.plugins.ipmanager.util;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Section;
import com.st.microxplorer.maingui.ReportFormatManager;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * The "System Views" part of the PDF report: one section per system view, holding the pictures
 * of the view.
 */
public class OverviewsReport {

  static final Logger log = Logger.getLogger(OverviewsReport.class.getName());
  private final Chapter chapter;
  private final Document document;

  public OverviewsReport(Chapter chapter, Document document) {
    this.chapter = chapter;
    this.document = document;
  }

  /**
   * Add a section titled with the view name to the chapter (the report's chapter if null).
   */
  public Section addTitleSection(String viewName, Chapter chapter) {
    Chapter viewChapter = chapter != null ? chapter : this.chapter;
    Paragraph title = new Paragraph(viewName + "\n", ReportFormatManager.sectionL2TitleFont);
    return viewChapter.addSection(title, 2);
  }

  /**
   * Lay the view out at the given size, paint it and add the picture with its caption to the
   * section (to the chapter if no section), scaled to fit the page between the margins.
   */
  public void addViewSection(BlockDiagram view, String viewName, Dimension size, Chapter chapter,
          Section section) throws BadElementException {
    Section viewSection = section != null ? section : (chapter != null ? chapter : this.chapter);
    if (size.width <= 0 || size.height <= 0) {
      log.error("Cannot report the view " + viewName + ": empty size " + size);
      return;
    }
    BufferedImage picture = paintView(view, size);
    try {
      Image image = Image.getInstance(picture, null);
      float width = document.getPageSize().getWidth() - document.leftMargin()
              - document.rightMargin();
      float height = document.getPageSize().getHeight() - document.topMargin()
              - document.bottomMargin();
      image.scaleToFit(width, height);
      image.setAlignment(Image.MIDDLE);
      viewSection.add(new Paragraph(viewName + "\n", ReportFormatManager.sectionL3TitleFont));
      viewSection.add(image);
      viewSection.add(new Paragraph("\n"));
    } catch (IOException ex) {
      log.error("Cannot add the picture of the view " + viewName, ex);
    }
  }

  private BufferedImage paintView(BlockDiagram view, Dimension size) {
    Dimension initialSize = view.getSize();
    view.setSize(size);
    layoutTree(view);
    BufferedImage picture = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = picture.createGraphics();
    g.setColor(view.getBackground());
    g.fillRect(0, 0, size.width, size.height);
    view.printAll(g);
    g.dispose();
    // give the view on screen its size back
    view.setSize(initialSize);
    layoutTree(view);
    return picture;
  }

  private static void layoutTree(Component component) {
    if (component instanceof Container) {
      Container container = (Container) component;
      container.doLayout();
      for (Component child : container.getComponents()) {
        layoutTree(child);
      }
    }
  }
}
