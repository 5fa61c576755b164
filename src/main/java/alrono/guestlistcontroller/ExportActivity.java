/*
 * Builds three exports of the selected event's guests (PDF, plain text and Excel) into fixed files
 * in the GUEST_LIST folder of external storage, and shows one tile per format. onCreate loads the
 * guests, either all of them or those of one status as chosen by the incoming statistic index,
 * then posts the three exports to the main thread. After each write, a check on the file swaps the
 * tile's waiting image for an icon and wires the tile to open the file. Each tile's overflow icon
 * opens a popup to open or share that format, and Back returns to the statistic or main screen by
 * the same index.
 */
package alrono.guestlistcontroller;

import adapter.AllPhoneContactsAdapter;
import adapter.MainGuestAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import model.Guest;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import alrono.guestlistcontroller.statistic.StatisticActivity;

import utils.ExportFile;
import utils.Globals;
import utils.Util;

/**
 * Implements the contacts-selection listener so it can hand itself to MainGuestAdapter; the
 * callback does nothing on this screen.
 */
public class ExportActivity extends AppCompatActivity implements View.OnClickListener, AllPhoneContactsAdapter.onSelectContactsListener {

    private LinearLayout expBase;
    private TextView tvPdf, tvTxt, tvXls;
    private ImageView mIvOverflowPdf, mIvOverflowTxt, mIvOverflowXls;
    private Activity mActivity;
    /**
     * Application context, used for the themed popup wrapper and the network check.
     */
    private Context mContext;

    ArrayList<Guest> mGuestList;
    private MainGuestAdapter mMainGuestAdapter;

    private String exportList;
    private String mTitle = "";
    /**
     * Statistic index read from the intent; it picks the guests, the title and the screen Back
     * returns to.
     */
    private int fragmentFlag;
    // File type chosen in the last opened popup menu (0 - PDF, 1 - TXT, 2 - XLS)
    int flag;

    /**
     * Fixed output paths: every run overwrites the same three files under GUEST_LIST, and the tile
     * checks look only at these paths.
     */
    File rootFolder = new File(Environment.getExternalStorageDirectory(),"GUEST_LIST");
    File pdfFile = new File(Environment.getExternalStorageDirectory(), "GUEST_LIST" + File.separator + "Guest List" + ".pdf");
    File txtFile = new File(Environment.getExternalStorageDirectory(), "GUEST_LIST" + File.separator + "Guest List" + ".txt");
    File xlsFile = new File(Environment.getExternalStorageDirectory(), "GUEST_LIST" + File.separator + "Guest List" + ".xlsx");

    /**
     * A field initializer may use this because the instance already exists; the value is passed to
     * the adapter in onCreate.
     */
    AllPhoneContactsAdapter.onSelectContactsListener mOnselectContacts = this;

    /*
     * =============================
     * =========   onCreate  =======
     * ============================
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_files_layout);

        mActivity = this;
        mContext = getApplicationContext();

        // The adapter gets no list; here it is used only for its two guest-list queries below.
        mMainGuestAdapter = new MainGuestAdapter(ExportActivity.this, null, mOnselectContacts, 1);

        expBase = (LinearLayout) findViewById(R.id.lLexportBase);
        expBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        // 6 means the screen was opened without a statistic index and 5 from the statistic of all
        // guests; both export every guest of the selected event. 0 to 4 select one status.
        // onBackPressed uses the same value to choose where to return.
        fragmentFlag = getIntent().getIntExtra("statistic_flag", Globals.FLAG_STATISTIC_NEUTRAL);
        if (fragmentFlag == Globals.FLAG_STATISTIC_NEUTRAL || fragmentFlag == Globals.FLAG_STATISTIC) {
            mGuestList = mMainGuestAdapter.getGuestsListByEventID(getBaseContext(), Globals.SELECTED_EVENT_ID);
        } else {
            mGuestList = mMainGuestAdapter.getGuestsStatisticList(getBaseContext(), fragmentFlag, Globals.SELECTED_EVENT_ID);
        }

        // The five status indices get their own list title; 5, 6 and any other value fall to the
        // statistic title.
        switch (fragmentFlag) {
            case Globals.FLAG_INVITE:
                mTitle =  getResources().getString(R.string.invite_list);
                break;
            case Globals.FLAG_SEND:
                mTitle =  getResources().getString(R.string.send_list);
                break;
            case Globals.FLAG_ACCEPTED:
                mTitle =  getResources().getString(R.string.accepted_list);
                break;
            case Globals.FLAG_DECLINED:
                mTitle =  getResources().getString(R.string.declined_list);
                break;
            case Globals.FLAG_NOT_RESPONDED:
                mTitle =  getResources().getString(R.string.not_rspsd_list);
                break;
            case Globals.FLAG_STATISTIC:
                mTitle = getResources().getString(R.string.statistic);
                break;
            default:
                mTitle = getResources().getString(R.string.statistic);
        }

        String subTitle = " ( ".concat(Globals.SELECTED_EVENT_NAME).concat(" ) ");
        setTitleAndBaseColor(mTitle, subTitle, Globals.COLOR_PRIMARY_DARK);

        // Sets a shared global flag before the tiles are built.
        Globals.MAIN_CHECKBOX_FLAG = 3;

        tvPdf = (TextView) findViewById(R.id.tv_pdf);
        tvTxt = (TextView) findViewById(R.id.tv_txt);
        tvXls = (TextView) findViewById(R.id.tv_xsl);

        mIvOverflowPdf = (ImageView) findViewById(R.id.overflowPdf);
        mIvOverflowPdf.setOnClickListener(this);

        mIvOverflowTxt = (ImageView) findViewById(R.id.overflowTxt);
        mIvOverflowTxt.setOnClickListener(this);

        mIvOverflowXls = (ImageView) findViewById(R.id.overflowXls);
        mIvOverflowXls.setOnClickListener(this);

        // All tiles start with the waiting image; each posted export replaces it once its file
        // check runs.
        tvPdf.setBackgroundResource(R.drawable.waiting256);
        tvTxt.setBackgroundResource(R.drawable.waiting256);
        tvXls.setBackgroundResource(R.drawable.waiting256);

        //Export PDF
        Handler handlerPdf = new Handler();
        // A delay of 0 still defers the work until onCreate has returned, so the screen is laid
        // out first; the Handler belongs to the main looper, so the three runnables run one after
        // another on the main thread in the order posted: PDF, TXT, XLS.
        handlerPdf.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    exportToPdfFileAndSave();
                    // If the export or the check throws a SecurityException, the rest of the
                    // runnable is skipped and the tile keeps its waiting image.
                    isPdfExists(pdfFile);
                } catch (SecurityException secE) {
                    secE.getStackTrace();
                }
            }
        }, 0);

        //Export TXT
        Handler handlerTxt = new Handler();
        handlerTxt.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Export type 0 is handed on unchanged to ExportFile.
                    exportToTextFileAndSave(0);
                    isTxtFileExists(txtFile);
                } catch (SecurityException secE) {
                    secE.getStackTrace();
                }
            }
        }, 0);

        //Export XLS
        Handler handlerXls = new Handler();
        handlerXls.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    exportToXlsFileAndSave();
                    isXlsFileExists(xlsFile);
                } catch (SecurityException secE) {
                    secE.getStackTrace();
                }
            }
        }, 0);

        hideKeyboard();

        // AD ================================
        mAdView = (AdView) findViewById(R.id.adViewExport);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Without a network, the ad view is hidden and no request is sent.
        if (Util.isNetworkAvailable(mContext)) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);

        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    private void showPopupMenu(View view, int flag) {
        // The popup gets a themed wrapper around the application context.
        Context wrapper = new ContextThemeWrapper(mContext, R.style.popupMenu);
        PopupMenu popup = new PopupMenu(wrapper, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_contact_popup, popup.getMenu());
        // The listener's constructor stores the format in the activity's flag field, which the
        // item handler then reads.
        popup.setOnMenuItemClickListener(new MenuItemClickListener(flag));
        popup.show();
    }

    class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        /**
         * Writes the activity's shared field rather than a field of its own, so item clicks act on
         * the format of the listener built most recently.
         */
        public MenuItemClickListener(int fl) {
            flag = fl;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Open goes to the same helpers as the tile clicks, and share goes to the Util send
            // helpers; returning true marks the item as handled, and any other id returns false.
            switch (menuItem.getItemId()) {
                case R.id.action_open:
                    if (flag == Globals.FLAG_PDF) {
                        Util.openPDFile(mActivity, pdfFile);
                    } else if (flag == Globals.FLAG_TXT) {

                        try {
                            openTxtFile();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                    } else if (flag == Globals.FLAG_XLS) {

                        try {
                            readDataFromExcelSheet();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    return true;

                case R.id.action_share:
                    if (flag == Globals.FLAG_PDF) {
                        Util.sendPDF(mActivity);
                    } else if (flag == Globals.FLAG_TXT) {
                        Util.sendTXT(mActivity);
                    } else if (flag == Globals.FLAG_XLS) {
                        Util.sendXLS(mActivity);
                    }
                    return true;

                default:
            }
            return false;
        }
    }

    private void isXlsFileExists(File file) {
        // An existing file makes the tile open it; a missing file shows the empty icon and also
        // removes the overflow listener, so the open and share popup for this format cannot be
        // reached.
        if (file.exists()) {
            tvXls.setBackgroundResource(R.drawable.xls);

            tvXls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        readDataFromExcelSheet();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            tvXls.setBackgroundResource(R.drawable.xls_empty);
            tvXls.setOnClickListener(null);
            mIvOverflowXls.setOnClickListener(null);
        }
    }

    public void readDataFromExcelSheet() {
        // Uri.fromFile gives a file URI; getFileExtensionFromUrl reads the extension from its last
        // segment, here the xlsx of the fixed file name.
        Uri path = Uri.fromFile(xlsFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Pick the MIME type from the file extension
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(path.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        if (fileExtension.equalsIgnoreCase("") || mimeType == null) {
            // if there is no extension or there is no definite mimeType, still try to open the file
            intent.setDataAndType(path, "application/*");
        } else {
            intent.setDataAndType(path, mimeType);
        }
        // Custom message for the Choose an App dialog
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_an_app)));
    }
    private void isTxtFileExists(File file) {
        // Same tile rule as isXlsFileExists; the last listener set wins, so a tile click runs
        // openTxtFile.
        if (file.exists()) {
            tvTxt.setBackgroundResource(R.drawable.txt);
            tvTxt.setOnClickListener(this);

            tvTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openTxtFile();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            tvTxt.setBackgroundResource(R.drawable.txt_empty);
            tvTxt.setOnClickListener(null);
            mIvOverflowTxt.setOnClickListener(null);
        }
    }

    private void openTxtFile() {
        // Same steps as readDataFromExcelSheet, applied to the text file.
        Uri path = Uri.fromFile(txtFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Pick the MIME type from the file extension
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(path.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        if (fileExtension.equalsIgnoreCase("") || mimeType == null) {
            // if there is no extension or there is no definite mimeType, still try to open the file
            intent.setDataAndType(path, "application/*");
        } else {
            intent.setDataAndType(path, mimeType);
        }
        // Custom message for the Choose an App dialog
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_an_app)));
    }

    private void isPdfExists(final File pdfFile) {
        // Same tile rule as the other formats; the anonymous listener replaces the one set just
        // before, so a click opens the PDF through Util.openPDFile.
        if (pdfFile.exists()) {
            tvPdf.setBackgroundResource(R.drawable.pdf);
            tvPdf.setOnClickListener(this);

            tvPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.openPDFile(mActivity, pdfFile);
                }
            });

        } else {
            tvPdf.setBackgroundResource(R.drawable.pdf_empty);
            tvPdf.setOnClickListener(null);
            mIvOverflowPdf.setOnClickListener(null);
        }
    }

    /**
     * The title is always the export-list string, coloured with the accent over its full length;
     * the passed names only form the subtitle. For example, a list title of Accepted and an event
     * called Wedding give "Accepted ( Wedding ) ".
     */
    private void setTitleAndBaseColor(String fragName, String eventName, String color) {
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(color));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        Spannable titleStatis = new SpannableString(getResources().getString(R.string.export_list));
        titleStatis.setSpan(new ForegroundColorSpan(Color.parseColor(Globals.COLOR_ACCENT)), 0, titleStatis.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(titleStatis);
        getSupportActionBar().setSubtitle(fragName.concat(eventName));
    }

    @Override
    public void setSelectContacts(ArrayList<Guest> selectedContacts) {
    }

    @Override
    public void onClick(View v) {
        // Only the three overflow icons send clicks here, and each opens the popup for its own
        // format.
        switch (v.getId()) {
            case R.id.overflowPdf:
                showPopupMenu(mIvOverflowPdf, Globals.FLAG_PDF);
                break;
            case R.id.overflowTxt:
                showPopupMenu(mIvOverflowTxt, Globals.FLAG_TXT);
                break;
            case R.id.overflowXls:
                showPopupMenu(mIvOverflowXls, Globals.FLAG_XLS);
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        // The keyboard is hidden only when some view holds focus, because the window token comes
        // from that view.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        // Any index other than the neutral one means the screen was opened from the statistic
        // screen, which is reopened with the same index under st_frgmnt; CLEAR_TOP drops
        // activities above an existing instance, and finish removes this screen in both cases.
        if (fragmentFlag != Globals.FLAG_STATISTIC_NEUTRAL) {
            intent = new Intent(ExportActivity.this, StatisticActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("st_frgmnt", fragmentFlag);
        } else {
            intent = new Intent(ExportActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        finish();
    }

    /*
    * =============================
    * =========   Export  =========
    * ============================
    */

    /*
    * XLS Export
    */
    private void exportToXlsFileAndSave() {

        // Create a Workbook
        Workbook workbook = new XSSFWorkbook();

        // Create a Sheet
        Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(Globals.SELECTED_EVENT_NAME));

        // Create a Row
        Row headerRow = sheet.createRow(0);

        // Create cells
        Cell cell = headerRow.createCell(0);
        // Row 0 holds five column titles in the same order as the guest cells below: name, phone,
        // email, count and status.
        cell.setCellValue(getResources().getString(R.string.name));

        cell = headerRow.createCell(1);
        cell.setCellValue(getResources().getString(R.string.phone_number));

        cell = headerRow.createCell(2);
        cell.setCellValue(getResources().getString(R.string.email));

        cell = headerRow.createCell(3);
        cell.setCellValue(getResources().getString(R.string.guests_count));

        cell = headerRow.createCell(4);
        cell.setCellValue(getResources().getString(R.string.status));

        // Create Guest List
        int rowNum = 1;
        // Guest rows start at 1, below the header, so three guests fill rows 0 to 3; an empty list
        // leaves only the header, and the file is still written.
        for (int i = 0; i < mGuestList.size(); i++) {
            Guest guest = mGuestList.get(i);

            Row row = sheet.createRow(rowNum++);

            row.createCell(0).setCellValue(guest.getGuestName());

            row.createCell(1).setCellValue(guest.getGuestPhone());

            row.createCell(2).setCellValue(guest.getGuestEmail());

            row.createCell(3).setCellValue(guest.getGuestCount());

            // A status outside the five known values leaves the cell empty.
            String statusGuest = "";
            if (guest.getGuestStatus() == Globals.STATUS_INVITE) {
                statusGuest = getResources().getString(R.string.status_invite);
            } else if (guest.getGuestStatus() == Globals.STATUS_SEND) {
                statusGuest = getResources().getString(R.string.status_send);
            } else if (guest.getGuestStatus() == Globals.STATUS_ACCEPTED) {
                statusGuest = getResources().getString(R.string.status_accept);
            } else if (guest.getGuestStatus() == Globals.STATUS_DECLINED) {
                statusGuest = getResources().getString(R.string.status_decline);
            } else if (guest.getGuestStatus() == Globals.STATUS_NOT_RESPONDED) {
                statusGuest = getResources().getString(R.string.status_not_response);
            }

            row.createCell(4).setCellValue(statusGuest);
        }

        // Creates GUEST_LIST and any missing parents; each export does this for itself.
        if (!rootFolder.exists()){
            rootFolder.mkdirs();
        }
        File file = new File(rootFolder, "Guest List.xlsx");

        try {
            // createNewFile returns false for an existing file; the stream opened below truncates
            // it, so the old content is replaced.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fileOut = null;
        try {
            // The whole workbook is built in memory and written out in one call.
            fileOut = new FileOutputStream(file);

            // Write the output to a file
            workbook.write(fileOut);
            fileOut.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * PDF Export
     */

    private void exportToPdfFileAndSave() {

        try {
            // Same path as the pdfFile field, built as a string for the PdfWriter.
            String mFileName = Environment.getExternalStorageDirectory().toString() + "/GUEST_LIST/Guest List.pdf";
            String mFilePath = Environment.getExternalStorageDirectory().toString();

            if (!rootFolder.exists()){
                rootFolder.mkdirs();
            }

            // Any exception thrown while writing is caught below and printed; afterwards the tile
            // check decides only by whether the file exists.
            addTitlePage(mGuestList, mFileName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void addTitlePage(ArrayList<Guest> list, String file) throws DocumentException {

        // Uses the default page size; the writer must be bound before open, and content can only
        // be added after open.
        Document document = new Document();

        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));

            // Open to write
            document.open();
            writer.getAcroForm().setNeedAppearances(true);

            // Your custom font
            String myFontPath = "assets/fonts/Arimo-Regular.ttf"; // the font is located inside the assets folder

            // Loads the font from the assets path with Identity-H encoding and embeds it, so
            // characters outside a single-byte encoding can be written wherever the font has
            // glyphs for them.
            BaseFont myBaseFont = BaseFont.createFont(myFontPath, BaseFont.IDENTITY_H, true);
            FontSelector fs = new FontSelector();
            Font font1 = new Font(myBaseFont);
            fs.addFont(font1);

            addContent(document, list, fs);

        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally completes the file even when adding content failed, and the
            // writer closes its output stream along with the document.
            document.close();
        }
    }

    private void addContent(Document document, ArrayList<Guest> list, FontSelector fs) throws DocumentException {


        // Each label is a resource string followed by a colon and five spaces; a value is appended
        // to it on the same line.
        String id = getResources().getString(R.string.guest) + ":     ";
        String name = getResources().getString(R.string.name) + ":     ";
        String phone = getResources().getString(R.string.phone_number) + ":     " ;
        String email = getResources().getString(R.string.email) + ":     ";
        String count = getResources().getString(R.string.guests_count) + ":     ";
        String status = getResources().getString(R.string.status) + ":     ";

        // FONTS ====================================
        Font headerFont = new Font(Font.FontFamily.COURIER, 24, Font.NORMAL);

        Font myFont1 = new Font(Font.FontFamily.COURIER, 22, Font.UNDERLINE, BaseColor.GRAY);

        Font myFont2 = new Font(Font.FontFamily.COURIER, 20, Font.NORMAL);

        // The heading uses built-in Courier, not the embedded font; it is centred and followed by
        // a dotted line and two line breaks.
        Paragraph p1 = new Paragraph("  GUEST LIST  ");
        Font paraFont= new Font(headerFont);
        p1.setAlignment(Paragraph.ALIGN_CENTER);
        p1.setFont(paraFont);
        p1.add("................................");
        p1.add("\n");
        p1.add("\n");

        document.add(p1);

        StringBuilder builder = new StringBuilder();

        // numID counts from 1: the pre-increment makes the first guest's line end in 1 and the
        // third guest's in 3.
        int numID = 0;
        Guest temporaryGuest;
        for (Guest aList : list) {
            temporaryGuest = aList;
            builder.append(id + ++numID + "\n");
            builder.append("\n");

            // name
            String string = temporaryGuest.getGuestName();
            String str = "";
            try {
                // Encoding to UTF-8 and decoding with the same charset gives back an equal string;
                // every Java platform supports UTF-8, so the catch branch does not run.
                byte[] bytes = string.getBytes("UTF-8");
                str = new String(bytes, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            builder.append(name + str + "\n");
            builder.append("\n");
            // phone
            builder.append(phone + temporaryGuest.getGuestPhone() + "\n");
            builder.append("\n");
            // email
            builder.append(email + temporaryGuest.getGuestEmail() + "\n");
            builder.append("\n");
            // count
            builder.append(count + temporaryGuest.getGuestCount() + "\n");
            builder.append("\n");
            // status
            String statusGuest = "";
            if (temporaryGuest.getGuestStatus() == Globals.STATUS_INVITE) {
                statusGuest = getResources().getString(R.string.status_invite);
            } else if (temporaryGuest.getGuestStatus() == Globals.STATUS_SEND) {
                statusGuest = getResources().getString(R.string.status_send);
            } else if (temporaryGuest.getGuestStatus() == Globals.STATUS_ACCEPTED) {
                statusGuest = getResources().getString(R.string.status_accept);
            } else if (temporaryGuest.getGuestStatus() == Globals.STATUS_DECLINED) {
                statusGuest = getResources().getString(R.string.status_decline);
            } else if (temporaryGuest.getGuestStatus() == Globals.STATUS_NOT_RESPONDED) {
                statusGuest = getResources().getString(R.string.status_not_response);
            }
            // Same status rule as the spreadsheet: an unknown status leaves the text after the
            // label empty.
            builder.append(status + statusGuest + "\n");
            builder.append("\n");
            builder.append("................................................................");
            builder.append("\n");
            builder.append("\n");
        }

        // All guests go into one string, so the FontSelector runs once and turns it into chunks in
        // the embedded font; these are added as a single paragraph, which iText flows across
        // pages.
        Phrase phrase = fs.process(builder.toString());

        document.add(new Paragraph(phrase));
    }

    /*
     * TXT Export
     */
   private void exportToTextFileAndSave(int typeExport) {

        try {
            // Creates GUEST_LIST if missing, as the other exports do.
            if (!rootFolder.exists()){
                rootFolder.mkdirs();
            }

            // With an empty list no file is written, and a TXT file from an earlier export is
            // removed, so it is not shown as this export.
            if (mGuestList.size() > 0) {
                // ExportFile turns the list into text, which is kept in exportList before being
                // written.
                ExportFile exportFile = new ExportFile(mActivity, mGuestList, "exportEmail", typeExport, 0);
                exportList = exportFile.parseList(mGuestList, typeExport, 0);

                // FileWriter without append mode truncates the file, so append here writes from
                // the start of an emptied file.
                FileWriter fileWriter = new FileWriter(txtFile);
                fileWriter.append(exportList);
                fileWriter.flush();
                fileWriter.close();
            } else {
                txtFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     *  AD METHODS
     */
    public AdView mAdView;

    @Override
    public void onPause() {
        // Forwards pause, resume and destroy to the ad view so that its work stops and ends along
        // with the screen.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
