/*
 * STAND-IN for the proprietary SmartScore music-recognition engine (libsmartscore.so).
 * The real native engine cannot be had, so this library takes its place. It does real TIFF
 * work with libtiff (open, count, read, scale and write pages) and, instead of recognizing
 * music, writes a simple score drawn from the image: one measure of four quarter notes per page.
 * Each page is split into 4 vertical strips; the mean row of a strip's dark pixels (luma < 128)
 * picks a pitch on the C major scale from C6 (top of the page) down to C4 (bottom), in 15 equal
 * bands; a strip with no dark pixels gives a quarter rest. Output formats: MusicXML 3.1
 * (.xml/.musicxml), Standard MIDI File format 0 (.mid/.midi) and a plain-text .enf document.
 */
#include <jni.h>
#include <tiffio.h>
#include <limits.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define NSTEPS 15 /* diatonic steps C4..C6 */
#define REST (-1)

typedef struct { TIFF *tif; int mode; } TiffHandle;

/* ---------- pure C / libtiff part ---------- */

/* Reads one page as libtiff ABGR-packed pixels, top row first; NULL on failure. */
static uint32_t *read_rgba(TIFF *tif, int page, int *w, int *h)
{
  uint32_t iw = 0, ih = 0;
  uint32_t *raster;
  if (!tif || page < 0 || page >= (int) TIFFNumberOfDirectories(tif)) return NULL;
  if (!TIFFSetDirectory(tif, (tdir_t) page)) return NULL;
  if (!TIFFGetField(tif, TIFFTAG_IMAGEWIDTH, &iw) || !TIFFGetField(tif, TIFFTAG_IMAGELENGTH, &ih)) return NULL;
  if (iw == 0 || ih == 0 || (uint64_t) iw * ih > INT_MAX / 4) return NULL;
  raster = (uint32_t *) _TIFFmalloc((tmsize_t) iw * ih * sizeof(uint32_t));
  if (!raster) return NULL;
  if (!TIFFReadRGBAImageOriented(tif, iw, ih, raster, ORIENTATION_TOPLEFT, 0)) {
    _TIFFfree(raster);
    return NULL;
  }
  *w = (int) iw;
  *h = (int) ih;
  return raster;
}

/* Derives 4 notes (diatonic step 0..14 above C4, or REST) from a page. Returns 0 on success. */
static int analyze_page(TIFF *tif, int page, int notes[4])
{
  int w, h, k, x, y;
  uint32_t *px = read_rgba(tif, page, &w, &h);
  if (!px) return -1;
  for (k = 0; k < 4; k++) {
    int x0 = (int) ((int64_t) k * w / 4), x1 = (int) ((int64_t) (k + 1) * w / 4);
    double sum = 0, count = 0;
    for (y = 0; y < h; y++)
      for (x = x0; x < x1; x++) {
        uint32_t p = px[(size_t) y * w + x];
        if (299 * TIFFGetR(p) + 587 * TIFFGetG(p) + 114 * TIFFGetB(p) < 128 * 1000) { sum += y; count++; }
      }
    if (count == 0) notes[k] = REST;
    else {
      int band = (int) (sum / count * NSTEPS / h);
      if (band > NSTEPS - 1) band = NSTEPS - 1;
      notes[k] = NSTEPS - 1 - band; /* top band = C6, bottom band = C4 */
    }
  }
  _TIFFfree(px);
  return 0;
}

static int step_midi(int s) { static const int off[7] = {0, 2, 4, 5, 7, 9, 11}; return 60 + 12 * (s / 7) + off[s % 7]; }

static void write_musicxml(FILE *f, const int *notes, int nmeasures)
{
  int m, k;
  fputs("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
        "<!DOCTYPE score-partwise PUBLIC \"-//Recordare//DTD MusicXML 3.1 Partwise//EN\" "
        "\"http://www.musicxml.org/dtds/partwise.dtd\">\n"
        "<score-partwise version=\"3.1\">\n"
        "  <part-list>\n    <score-part id=\"P1\">\n      <part-name>Music</part-name>\n"
        "    </score-part>\n  </part-list>\n  <part id=\"P1\">\n", f);
  for (m = 0; m < nmeasures; m++) {
    fprintf(f, "    <measure number=\"%d\">\n", m + 1);
    if (m == 0)
      fputs("      <attributes>\n        <divisions>1</divisions>\n"
            "        <key><fifths>0</fifths></key>\n"
            "        <time><beats>4</beats><beat-type>4</beat-type></time>\n"
            "        <clef><sign>G</sign><line>2</line></clef>\n      </attributes>\n", f);
    for (k = 0; k < 4; k++) {
      int s = notes[m * 4 + k];
      fputs("      <note>\n", f);
      if (s == REST) fputs("        <rest/>\n", f);
      else fprintf(f, "        <pitch><step>%c</step><octave>%d</octave></pitch>\n", "CDEFGAB"[s % 7], 4 + s / 7);
      fputs("        <duration>1</duration>\n        <type>quarter</type>\n      </note>\n", f);
    }
    fputs("    </measure>\n", f);
  }
  fputs("  </part>\n</score-partwise>\n", f);
}

static size_t put_vlq(unsigned char *b, uint32_t v)
{
  unsigned char tmp[5];
  size_t n = 0, i;
  do { tmp[n++] = v & 0x7F; v >>= 7; } while (v);
  for (i = 0; i < n; i++) b[i] = tmp[n - 1 - i] | (i < n - 1 ? 0x80 : 0);
  return n;
}

static void write_midi(FILE *f, const int *notes, int nmeasures)
{
  static const unsigned char head[] = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0x01, 0xE0};
  static const unsigned char start[] = {0, 0xFF, 0x51, 0x03, 0x07, 0xA1, 0x20, 0, 0xC0, 0};
  unsigned char *t = (unsigned char *) malloc(sizeof start + (size_t) nmeasures * 4 * 16 + 16);
  unsigned char track_head[8] = {'M', 'T', 'r', 'k'};
  size_t n = sizeof start;
  uint32_t delta = 0;
  int i;
  if (!t) return;
  memcpy(t, start, sizeof start);
  for (i = 0; i < nmeasures * 4; i++) {
    if (notes[i] == REST) { delta += 480; continue; }
    n += put_vlq(t + n, delta);
    t[n++] = 0x90; t[n++] = (unsigned char) step_midi(notes[i]); t[n++] = 80;
    n += put_vlq(t + n, 480);
    t[n++] = 0x80; t[n++] = (unsigned char) step_midi(notes[i]); t[n++] = 0;
    delta = 0;
  }
  n += put_vlq(t + n, delta);
  t[n++] = 0xFF; t[n++] = 0x2F; t[n++] = 0;
  track_head[4] = (unsigned char) (n >> 24); track_head[5] = (unsigned char) (n >> 16);
  track_head[6] = (unsigned char) (n >> 8); track_head[7] = (unsigned char) n;
  fwrite(head, 1, sizeof head, f);
  fwrite(track_head, 1, sizeof track_head, f);
  fwrite(t, 1, n, f);
  free(t);
}

static void write_enf(FILE *f, const int *pages, const int *notes, int nmeasures)
{
  int m, k;
  fprintf(f, "ENF 1\npages %d\n", nmeasures);
  for (m = 0; m < nmeasures; m++)
    for (k = 0; k < 4; k++) {
      if (notes[m * 4 + k] == REST) fprintf(f, "%d %d %d rest\n", pages[m] + 1, m + 1, k + 1);
      else fprintf(f, "%d %d %d %d\n", pages[m] + 1, m + 1, k + 1, step_midi(notes[m * 4 + k]));
    }
}

/* 1 = MusicXML, 2 = MIDI, 3 = ENF, 0 = unknown (nothing is written). */
static int format_of(const char *path)
{
  const char *slash = strrchr(path, '/'), *dot = strrchr(path, '.');
  if (!dot || (slash && dot < slash)) return 0;
  if (!strcasecmp(dot, ".xml") || !strcasecmp(dot, ".musicxml")) return 1;
  if (!strcasecmp(dot, ".mid") || !strcasecmp(dot, ".midi")) return 2;
  if (!strcasecmp(dot, ".enf")) return 3;
  return 0;
}

static void write_score(const char *path, int fmt, const int *pages, const int *notes, int nmeasures)
{
  int bad;
  FILE *f = fopen(path, "wb");
  if (!f) return;
  if (fmt == 1) write_musicxml(f, notes, nmeasures);
  else if (fmt == 2) write_midi(f, notes, nmeasures);
  else write_enf(f, pages, notes, nmeasures);
  bad = ferror(f);
  if (fclose(f) != 0 || bad) remove(path);
}

/* Progress callbacks return nonzero when the run must stop (a Java exception is pending). */
typedef int (*msg_fn)(void *ctx, const char *msg);
typedef int (*pos_fn)(void *ctx, int pos);

static void run_engine(const char *in, const char *outs[2], msg_fn msg, pos_fn pos, void *ctx)
{
  char buf[512];
  int npages, i, j, nm = 0, *notes = NULL, *pages = NULL;
  TIFF *tif = in ? TIFFOpen(in, "r") : NULL;
  if (!tif) return;
  npages = (int) TIFFNumberOfDirectories(tif);
  if (npages > 0) {
    notes = (int *) malloc(sizeof(int) * 4 * (size_t) npages);
    pages = (int *) malloc(sizeof(int) * (size_t) npages);
  }
  if (!notes || !pages) goto done;
  if (pos(ctx, 0)) goto done;
  for (i = 0; i < npages; i++) {
    snprintf(buf, sizeof buf, "Reading page %d of %d", i + 1, npages);
    if (msg(ctx, buf)) goto done;
    if (analyze_page(tif, i, notes + nm * 4) == 0) pages[nm++] = i;
    if (pos(ctx, (i + 1) * 90 / npages)) goto done;
  }
  if (nm == 0) goto done;
  for (j = 0; j < 2; j++) {
    const char *name;
    int fmt;
    if (!outs[j] || !(fmt = format_of(outs[j]))) continue;
    name = strrchr(outs[j], '/');
    snprintf(buf, sizeof buf, "Writing %s", name ? name + 1 : outs[j]);
    if (msg(ctx, buf)) goto done;
    write_score(outs[j], fmt, pages, notes, nm);
  }
  pos(ctx, 100);
done:
  free(notes);
  free(pages);
  TIFFClose(tif);
}

/* ---------- JNI part ---------- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
  (void) vm; (void) reserved;
  TIFFSetWarningHandler(NULL);
  TIFFSetErrorHandler(NULL);
  return JNI_VERSION_1_6;
}

JNIEXPORT jlong JNICALL Java_com_pribetec_smartscore_TiffImage_openImage(JNIEnv *env, jobject self, jstring path, jint mode)
{
  const char *p;
  TIFF *tif;
  TiffHandle *h;
  (void) self;
  if (!path || (mode != 0 && mode != 1) || !(p = (*env)->GetStringUTFChars(env, path, NULL))) return 0;
  tif = TIFFOpen(p, mode == 0 ? "r" : "w");
  (*env)->ReleaseStringUTFChars(env, path, p);
  if (!tif) return 0;
  if (!(h = (TiffHandle *) malloc(sizeof *h))) { TIFFClose(tif); return 0; }
  h->tif = tif;
  h->mode = mode;
  return (jlong) (intptr_t) h;
}

JNIEXPORT jint JNICALL Java_com_pribetec_smartscore_TiffImage_getNImages(JNIEnv *env, jobject self, jlong handle)
{
  TiffHandle *h = (TiffHandle *) (intptr_t) handle;
  (void) env; (void) self;
  return h ? (jint) TIFFNumberOfDirectories(h->tif) : 0;
}

/* Builds an ARGB_8888 Bitmap from Android ARGB ints through Java calls only; NULL on failure. */
static jobject make_bitmap(JNIEnv *env, const jint *argb, int w, int h)
{
  jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
  jclass cc = bc ? (*env)->FindClass(env, "android/graphics/Bitmap$Config") : NULL;
  jfieldID fid = cc ? (*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;") : NULL;
  jmethodID create = fid ? (*env)->GetStaticMethodID(env, bc, "createBitmap", "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;") : NULL;
  jmethodID setpx = create ? (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V") : NULL;
  jobject cfg, bmp;
  jintArray arr;
  if (!setpx || !(cfg = (*env)->GetStaticObjectField(env, cc, fid))) return NULL;
  bmp = (*env)->CallStaticObjectMethod(env, bc, create, (jint) w, (jint) h, cfg);
  if ((*env)->ExceptionCheck(env) || !bmp) return NULL;
  if (!(arr = (*env)->NewIntArray(env, (jsize) w * h))) return NULL;
  (*env)->SetIntArrayRegion(env, arr, 0, (jsize) w * h, argb);
  (*env)->CallVoidMethod(env, bmp, setpx, arr, 0, (jint) w, 0, 0, (jint) w, (jint) h);
  (*env)->DeleteLocalRef(env, arr);
  return (*env)->ExceptionCheck(env) ? NULL : bmp;
}

/* Reads a page and returns it scaled (nearest neighbour) to fit ww x wh, keeping its ratio;
   ww = 0 keeps the size. */
static jobject read_bitmap(JNIEnv *env, jlong handle, int page, int ww, int wh)
{
  TiffHandle *hd = (TiffHandle *) (intptr_t) handle;
  int w, h, ow, oh, x, y;
  uint32_t *px;
  jint *out;
  jobject bmp = NULL;
  if (!hd || hd->mode != 0 || !(px = read_rgba(hd->tif, page, &w, &h))) return NULL;
  ow = w; oh = h;
  if (ww > 0) {
    if ((int64_t) w * wh <= (int64_t) h * ww) { oh = wh; ow = (int) ((int64_t) w * wh / h); }
    else { ow = ww; oh = (int) ((int64_t) h * ww / w); }
    if (ow < 1) ow = 1;
    if (oh < 1) oh = 1;
  }
  if ((int64_t) ow * oh <= INT_MAX / 4 && (out = (jint *) malloc(sizeof(jint) * (size_t) ow * oh))) {
    for (y = 0; y < oh; y++)
      for (x = 0; x < ow; x++) {
        uint32_t p = px[(size_t) ((int64_t) y * h / oh) * w + (size_t) ((int64_t) x * w / ow)];
        out[(size_t) y * ow + x] = (jint) ((TIFFGetA(p) << 24) | (TIFFGetR(p) << 16) | (TIFFGetG(p) << 8) | TIFFGetB(p));
      }
    bmp = make_bitmap(env, out, ow, oh);
    free(out);
  }
  _TIFFfree(px);
  return bmp;
}

JNIEXPORT jobject JNICALL Java_com_pribetec_smartscore_TiffImage_readImage(JNIEnv *env, jobject self, jlong handle, jint page)
{
  (void) self;
  return read_bitmap(env, handle, page, 0, 0);
}

JNIEXPORT jobject JNICALL Java_com_pribetec_smartscore_TiffImage_readImageScaledKeepRatio(JNIEnv *env, jobject self,
    jlong handle, jint page, jint wantedWidth, jint wantedHeight)
{
  (void) self;
  if (wantedWidth <= 0 || wantedHeight <= 0) return NULL;
  return read_bitmap(env, handle, page, wantedWidth, wantedHeight);
}

JNIEXPORT jboolean JNICALL Java_com_pribetec_smartscore_TiffImage_writeImage(JNIEnv *env, jobject self, jlong handle,
    jobject bmp, jint dpi, jboolean compression)
{
  TiffHandle *hd = (TiffHandle *) (intptr_t) handle;
  TIFF *tif;
  jclass bc;
  jmethodID gw, gh, gp;
  jintArray arr;
  jint *px;
  unsigned char *row;
  int w, h, x, y, ok = 1;
  (void) self;
  if (!hd || !bmp || hd->mode != 1) return JNI_FALSE;
  tif = hd->tif;
  bc = (*env)->GetObjectClass(env, bmp);
  gw = (*env)->GetMethodID(env, bc, "getWidth", "()I");
  gh = gw ? (*env)->GetMethodID(env, bc, "getHeight", "()I") : NULL;
  gp = gh ? (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V") : NULL;
  if (!gp) return JNI_FALSE;
  w = (*env)->CallIntMethod(env, bmp, gw);
  if ((*env)->ExceptionCheck(env)) return JNI_FALSE;
  h = (*env)->CallIntMethod(env, bmp, gh);
  if ((*env)->ExceptionCheck(env) || w <= 0 || h <= 0 || (int64_t) w * h > INT_MAX / 4) return JNI_FALSE;
  if (!(arr = (*env)->NewIntArray(env, (jsize) w * h))) return JNI_FALSE;
  (*env)->CallVoidMethod(env, bmp, gp, arr, 0, (jint) w, 0, 0, (jint) w, (jint) h);
  if ((*env)->ExceptionCheck(env)) return JNI_FALSE;
  if (!(px = (*env)->GetIntArrayElements(env, arr, NULL))) return JNI_FALSE;
  if (!(row = (unsigned char *) malloc((size_t) w * 3))) {
    (*env)->ReleaseIntArrayElements(env, arr, px, JNI_ABORT);
    return JNI_FALSE;
  }
  TIFFSetField(tif, TIFFTAG_IMAGEWIDTH, (uint32_t) w);
  TIFFSetField(tif, TIFFTAG_IMAGELENGTH, (uint32_t) h);
  TIFFSetField(tif, TIFFTAG_BITSPERSAMPLE, 8);
  TIFFSetField(tif, TIFFTAG_SAMPLESPERPIXEL, 3);
  TIFFSetField(tif, TIFFTAG_PHOTOMETRIC, PHOTOMETRIC_RGB);
  TIFFSetField(tif, TIFFTAG_PLANARCONFIG, PLANARCONFIG_CONTIG);
  TIFFSetField(tif, TIFFTAG_ORIENTATION, ORIENTATION_TOPLEFT);
  TIFFSetField(tif, TIFFTAG_COMPRESSION, compression ? COMPRESSION_LZW : COMPRESSION_NONE);
  TIFFSetField(tif, TIFFTAG_ROWSPERSTRIP, TIFFDefaultStripSize(tif, 0));
  if (dpi > 0) {
    TIFFSetField(tif, TIFFTAG_XRESOLUTION, (double) dpi);
    TIFFSetField(tif, TIFFTAG_YRESOLUTION, (double) dpi);
    TIFFSetField(tif, TIFFTAG_RESOLUTIONUNIT, RESUNIT_INCH);
  }
  for (y = 0; y < h && ok; y++) {
    for (x = 0; x < w; x++) {
      uint32_t p = (uint32_t) px[(size_t) y * w + x];
      row[x * 3] = (unsigned char) (p >> 16); row[x * 3 + 1] = (unsigned char) (p >> 8); row[x * 3 + 2] = (unsigned char) p;
    }
    ok = TIFFWriteScanline(tif, row, (uint32_t) y, 0) == 1;
  }
  free(row);
  (*env)->ReleaseIntArrayElements(env, arr, px, JNI_ABORT);
  (*env)->DeleteLocalRef(env, arr);
  return ok && TIFFWriteDirectory(tif) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_pribetec_smartscore_TiffImage_closeImage(JNIEnv *env, jobject self, jlong handle)
{
  TiffHandle *h = (TiffHandle *) (intptr_t) handle;
  (void) env; (void) self;
  if (!h) return;
  TIFFClose(h->tif);
  free(h);
}

JNIEXPORT void JNICALL Java_com_pribetec_smartscore_SmartScore_preventMethodShrinking(JNIEnv *env, jobject self, jobject guard)
{
  (void) env; (void) self; (void) guard;
}

typedef struct { JNIEnv *env; jobject self; jmethodID msg, pos; } JniCtx;

static int jni_msg(void *c, const char *text)
{
  JniCtx *j = (JniCtx *) c;
  jstring s = (*j->env)->NewStringUTF(j->env, text);
  if (!s) return 1;
  (*j->env)->CallVoidMethod(j->env, j->self, j->msg, s);
  (*j->env)->DeleteLocalRef(j->env, s);
  return (*j->env)->ExceptionCheck(j->env) ? 1 : 0;
}

static int jni_pos(void *c, int pos)
{
  JniCtx *j = (JniCtx *) c;
  (*j->env)->CallVoidMethod(j->env, j->self, j->pos, (jint) pos);
  return (*j->env)->ExceptionCheck(j->env) ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_pribetec_smartscore_SmartScore_recognize(JNIEnv *env, jobject self, jstring input,
    jstring docOut, jstring exportParams, jstring pgOut)
{
  JniCtx ctx;
  jclass cls = (*env)->GetObjectClass(env, self);
  const char *in = NULL, *outs[2] = {NULL, NULL};
  (void) exportParams;
  ctx.env = env;
  ctx.self = self;
  ctx.msg = (*env)->GetMethodID(env, cls, "reportProgressMessage", "(Ljava/lang/String;)V");
  ctx.pos = ctx.msg ? (*env)->GetMethodID(env, cls, "reportProgressPosition", "(I)V") : NULL;
  if (!ctx.pos || !input) return;
  in = (*env)->GetStringUTFChars(env, input, NULL);
  outs[0] = in && docOut ? (*env)->GetStringUTFChars(env, docOut, NULL) : NULL;
  outs[1] = in && pgOut ? (*env)->GetStringUTFChars(env, pgOut, NULL) : NULL;
  if (in && !(*env)->ExceptionCheck(env)) run_engine(in, outs, jni_msg, jni_pos, &ctx);
  if (outs[1]) (*env)->ReleaseStringUTFChars(env, pgOut, outs[1]);
  if (outs[0]) (*env)->ReleaseStringUTFChars(env, docOut, outs[0]);
  if (in) (*env)->ReleaseStringUTFChars(env, input, in);
}
