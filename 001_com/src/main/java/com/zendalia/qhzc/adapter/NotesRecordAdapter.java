/*
 * Shows invoice records with status, amount, invoice number, order count and a paper or electronic
 * type. Tapping the order count opens OrdersNotesRecordActivity with the record id and the
 * noteType given at construction. For electronic invoices, a download link starts
 * DownLoadFileService for the PDF. loadRNote builds an AspectJ join point and a LoadNoteClosure by
 * hand and passes them to SysPermissionAspect's around advice; proceeding that closure calls
 * startDownload.
 */
package com.zendalia.qhzc.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.InvoiceHistroyListResp;
import com.zendalia.qhzc.server.DownLoadFileService;
import com.zendalia.qhzc.ui.invoice.OrdersNotesRecordActivity;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 开票记录适配器
 */
public class NotesRecordAdapter extends BaseAdapter {
    /**
     * Static description of the loadRNote execution, shared by every instance and built once in
     * the static block before any download.
     */
    private static JoinPoint.StaticPart loadNoteStaticPart;
    /**
     * The Permission annotation of loadRNote, read by reflection on the first download and cached
     * here afterwards.
     */
    private static Annotation loadNoteAnnotation;
    private Context context;
    private List<InvoiceHistroyListResp.ModelBean.ListBean> beans;
    private int noteType;

    static {
        initJoinPoints();
    }

    // 权限切面织入 loadRNote 所需的连接点信息
    private static void initJoinPoints() {
        // The signature must describe loadRNote exactly: modifier 2, which is private, two String
        // parameters named pdfUrl and assoNo, and a void return.
        Factory factory = new Factory("NotesRecordAdapter.java", NotesRecordAdapter.class);
        loadNoteStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "loadRNote", "com.zendalia.qhzc.adapter.NotesRecordAdapter", "java.lang.String:java.lang.String",
                        "pdfUrl:assoNo", "", "void"), 122);
    }

    public NotesRecordAdapter(Context context, List<InvoiceHistroyListResp.ModelBean.ListBean> beans, int noteType) {
        this.context = context;
        this.beans = beans;
        this.noteType = noteType;
    }

    @Override
    public int getCount() {
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InvoiceHistroyListResp.ModelBean.ListBean bean = beans.get(position);
        NoteRecordViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_notes_record2, null);
            holder = new NoteRecordViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NoteRecordViewHolder) convertView.getTag();
        }
        // These are captured as finals, so the click listeners below use this row's values even
        // after the view is recycled.
        final String assoNo = bean.getAssoNo();
        final String pdfUrl = bean.getPdfUrl();

        holder.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrdersNotesRecordActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("note_record_stype", noteType);
                context.startActivity(intent);
            }
        });
        // Receive way "1" shows the download link and the electronic label. Any other value, null
        // included, hides the link and shows the paper label.
        if (TextUtils.equals("1", bean.getReceiveWay())) {
            holder.downloadText.setVisibility(View.VISIBLE);
            holder.typeText.setText("发票类型  电子发票");
        } else {
            holder.downloadText.setVisibility(View.GONE);
            holder.typeText.setText("发票类型  纸质发票");
        }
        holder.downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRNote(pdfUrl, assoNo);
            }
        });
        holder.stateText.setText(bean.getStatusName());
        holder.totalText.setText("发票金额  " + bean.getTotalAmount() + "元");
        holder.noteIdText.setText("发票编号  " + bean.getInvoiceNo());
        holder.countText.setText("含" + bean.getOrderCount() + "个订单");
        return convertView;
    }

    /**
     * 下载pdf文件
     */
    static final void startDownload(NotesRecordAdapter adapter, String pdfUrl, String assoNo, JoinPoint joinPoint) {
        // startDownload is static and takes the adapter as an argument, so LoadNoteClosure can
        // call it with the adapter taken from its state array.
        Intent intent = new Intent(adapter.context, DownLoadFileService.class);
        intent.putExtra("app_url", pdfUrl);
        // The file name is "assoNo" followed by the number, so "A12" gives "assoNoA12.pdf". A null
        // or empty number falls back to "assoNo.pdf".
        intent.putExtra("fileName", TextUtils.isEmpty(assoNo) ? "assoNo.pdf" : "assoNo" + assoNo + ".pdf");
        // From Android O on, apps in the background may not start ordinary services, so
        // startForegroundService is used. Android then requires the started service to call
        // startForeground soon after.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            adapter.context.startService(intent);
        } else {
            adapter.context.startForegroundService(intent);
        }
    }

    // 经权限切面检查后再执行 startDownload
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void loadRNote(String pdfUrl, String assoNo) {
        try {
            JoinPoint joinPoint = Factory.makeJP(loadNoteStaticPart, this, this, pdfUrl, assoNo);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            // LoadNoteClosure.run casts these entries by index, so reordering this array breaks
            // the download.
            Object[] state = {this, pdfUrl, assoNo, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new LoadNoteClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = NotesRecordAdapter.loadNoteAnnotation;
            // The annotation is looked up lazily. getDeclaredMethod is needed because loadRNote is
            // private.
            if (annotation == null) {
                annotation = NotesRecordAdapter.class.getDeclaredMethod("loadRNote", String.class, String.class).getAnnotation(Permission.class);
                NotesRecordAdapter.loadNoteAnnotation = annotation;
            }
            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the aspect or the download, checked or not, is rethrown unchanged
            // rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable without declaring it: T is inferred as an unchecked type at the call
     * site and the cast is erased, so the original exception propagates as it is. The method never
     * returns; the return type only lets the caller write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    class NoteRecordViewHolder {
        TextView stateText;
        TextView countText;
        TextView noteIdText;
        TextView typeText;
        TextView downloadText;
        TextView totalText;

        public NoteRecordViewHolder(View itemView) {
            stateText = (TextView) itemView.findViewById(R.id.tv_open_note_state);
            countText = (TextView) itemView.findViewById(R.id.tv_note_amount);
            noteIdText = (TextView) itemView.findViewById(R.id.tv_note_id);
            totalText = (TextView) itemView.findViewById(R.id.tv_note_tatol);
            typeText = (TextView) itemView.findViewById(R.id.tv_note_stype);
            downloadText = (TextView) itemView.findViewById(R.id.tv_note_down);
        }
    }
}
