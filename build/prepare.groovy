// Build step run by gmavenplus in generate-sources (pom.xml): puts each AAR's classes on the class path
// as a jar, relocates AndroidUtilCode to com.drarerix.lib_utils, makes the R classes and resources.ap_
// with Debian's aapt, rewrites the kotlinx.android.synthetic compiler plugin for the unshaded compiler,
// and links the sources listed in the pom into ${out}/sel.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def base = project.basedir
def out = new File(project.build.directory)
out.mkdirs()

class Prefix extends Remapper {
    String from, to
    String map(String name) { name.startsWith(from) ? to + name.substring(from.length()) : name }
}

// Copies the class/resource entries of several jars into one, remapping class names with r when given.
def mergeJars = { List<byte[]> jars, File dest, Remapper r ->
    def seen = [] as Set
    dest.parentFile.mkdirs()
    new ZipOutputStream(new FileOutputStream(dest)).withCloseable { zos ->
        jars.each { bytes ->
            def zin = new java.util.zip.ZipInputStream(new ByteArrayInputStream(bytes))
            def e
            while ((e = zin.nextEntry) != null) {
                if (e.directory || e.name.startsWith('META-INF/') && (e.name.endsWith('.SF') || e.name.endsWith('.RSA'))) continue
                def data = zin.readAllBytes()
                def name = e.name
                if (r != null && name.endsWith('.class')) {
                    def cw = new ClassWriter(0)
                    def open = r instanceof UtilRemap && r.map(name[0..-7]) ==~ /.*\/util\/Lib\w+/ && !name.contains('$')
                    def cv = !open ? cw : new org.objectweb.asm.ClassVisitor(org.objectweb.asm.Opcodes.ASM9, cw) {
                        void visit(int v, int acc, String n, String sig, String sup, String[] itf) {
                            super.visit(v, acc & ~org.objectweb.asm.Opcodes.ACC_FINAL, n, sig, sup, itf)
                        }
                        org.objectweb.asm.MethodVisitor visitMethod(int acc, String n, String d, String sig, String[] ex) {
                            if (n == '<init>') acc = (acc & ~(org.objectweb.asm.Opcodes.ACC_PRIVATE | org.objectweb.asm.Opcodes.ACC_PUBLIC)) | org.objectweb.asm.Opcodes.ACC_PROTECTED
                            super.visitMethod(acc, n, d, sig, ex)
                        }
                    }
                    new ClassReader(data).accept(new ClassRemapper(cv, r), 0)
                    data = cw.toByteArray()
                    name = r.map(name.substring(0, name.length() - 6)) + '.class'
                }
                if (!seen.add(name)) continue
                zos.putNextEntry(new ZipEntry(name))
                zos.write(data)
                zos.closeEntry()
            }
        }
    }
}

// ---- framework attributes known to aapt (API 29) ----
def fw = new File(project.properties['framework.res'])
def fwAttrs = new File(out, 'framework-attrs.txt')
if (!fwAttrs.exists()) {
    def p = ['aapt', 'dump', 'resources', fw.path].execute()
    def names = [] as TreeSet
    p.inputStream.eachLine { l -> def m = l =~ /spec resource 0x[0-9a-f]+ android:attr\/(\w+)/; if (m.find()) names << m.group(1) }
    p.waitFor()
    fwAttrs.text = names.join('\n')
}
def known = fwAttrs.readLines() as Set

// ---- AAR resources rewritten for aapt v1 ----
def qualifiedAbove29 = { String dir -> def m = dir =~ /-v(\d+)(-|$)/; m.find() && m.group(1).toInteger() > 29 }
def macros = [:]
def fixValues = { String t ->
    t.findAll(/(?s)<macro name="([^"]+)">(.*?)<\/macro>/) { all, n, v -> macros[n] = v.trim() }
    t = t.replaceAll(/(?s)<macro name="[^"]+">.*?<\/macro>/, '')
    t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
    t = t.replaceAll(/<id name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
    t = t.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
    // styleables: android: attrs lose their format; unknown ones become local attrs android_X
    t = t.replaceAll(/(?s)<declare-styleable[^>]*>.*?<\/declare-styleable>/) { String s ->
        s.replaceAll(/<attr\b([^>]*?)(\/?)>/) { all, attrs, close ->
            def m = attrs =~ /name="android:(\w+)"/
            if (!m.find()) return all
            def n = m.group(1)
            if (known.contains(n)) return "<attr ${attrs.replaceAll(/\s*format="[^"]*"/, '').trim()}${close}>"
            return "<attr name=\"android_${n}\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"${close}>"
        }
    }
    // styles: unknown android: items dropped
    t = t.replaceAll(/(?s)<item name="android:(\w+)"[^>]*>.*?<\/item>/) { String all, String n -> known.contains(n) ? all : '' }
    t = t.replaceAll(/<item name="android:(\w+)"[^>]*\/>/) { String all, String n -> known.contains(n) ? all : '' }
    t
}
def fixXml = { String t ->
    t = t.replaceAll(/"@id\//, '"@+id/')
    t.replaceAll(/\s+android:(\w+)="[^"]*"/) { String all, String n -> known.contains(n) ? all : '' }
}

def aarJarDir = new File(out, 'aar-jars')
def aarResDir = new File(out, 'aar-res')
def resDirs = []
def rPackages = project.properties['r.packages'].split(':') as LinkedHashSet
def handler = new DefaultArtifactHandler('aar')
handler.extension = 'jar'
handler.language = 'java'
handler.addedToClasspath = true
// AndroidUtilCode under the project's package; the classes the project adds members to are renamed LibX
// (same package: they use its package-private members), opened (not final, protected constructor) so that the project's class of the same name extends them
def extended = ['FileUtils', 'TimeUtils', 'IntentUtils', 'GsonUtils', 'JsonUtils', 'ViewUtils', 'ImageUtils', 'AppUtils']
class UtilRemap extends Prefix {
    List<String> extended
    String map(String name) {
        def m = name =~ /^com\/blankj\/utilcode\/util\/(\w+)(\$.*)?$/
        if (m.matches() && extended.contains(m.group(1))) return 'com/drarerix/lib_utils/util/Lib' + m.group(1) + (m.group(2) ?: '')
        super.map(name)
    }
}
def utilRemap = new UtilRemap(from: 'com/blankj/utilcode/', to: 'com/drarerix/lib_utils/', extended: extended)
// SmartRefreshLayout 2.x on Maven Central is built on the support library: its names moved to AndroidX
class Jetify extends Remapper {
    static final Map<String, String> MOVED = [
        'android/support/annotation/': 'androidx/annotation/',
        'android/support/design/widget/AppBarLayout': 'com/google/android/material/appbar/AppBarLayout',
        'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
        'android/support/v4/app/': 'androidx/fragment/app/',
        'android/support/v4/content/ContextCompat': 'androidx/core/content/ContextCompat',
        'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
        'android/support/v4/view/': 'androidx/core/view/',
        'android/support/v4/widget/NestedScrollView': 'androidx/core/widget/NestedScrollView',
        'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView']
    String map(String name) {
        def e = MOVED.find { name.startsWith(it.key) }
        e ? e.value + name.substring(e.key.length()) : name
    }
}

// android-all marks its API with android.annotation.Nullable/NonNull, which android.jar (what the code was
// written against) does not carry: the compilers get a copy without them, so Kotlin sees platform types
class NoAndroidNullness extends org.objectweb.asm.ClassVisitor {
    static boolean drop(String d) { d == 'Landroid/annotation/Nullable;' || d == 'Landroid/annotation/NonNull;' }
    NoAndroidNullness(org.objectweb.asm.ClassVisitor cv) { super(org.objectweb.asm.Opcodes.ASM9, cv) }
    org.objectweb.asm.MethodVisitor visitMethod(int acc, String n, String d, String sig, String[] ex) {
        new org.objectweb.asm.MethodVisitor(org.objectweb.asm.Opcodes.ASM9, super.visitMethod(acc, n, d, sig, ex)) {
            org.objectweb.asm.AnnotationVisitor visitAnnotation(String desc, boolean vis) { drop(desc) ? null : super.visitAnnotation(desc, vis) }
            org.objectweb.asm.AnnotationVisitor visitParameterAnnotation(int i, String desc, boolean vis) { drop(desc) ? null : super.visitParameterAnnotation(i, desc, vis) }
            org.objectweb.asm.AnnotationVisitor visitTypeAnnotation(int r, org.objectweb.asm.TypePath t, String desc, boolean vis) { drop(desc) ? null : super.visitTypeAnnotation(r, t, desc, vis) }
        }
    }
    org.objectweb.asm.FieldVisitor visitField(int acc, String n, String d, String sig, Object v) {
        new org.objectweb.asm.FieldVisitor(org.objectweb.asm.Opcodes.ASM9, super.visitField(acc, n, d, sig, v)) {
            org.objectweb.asm.AnnotationVisitor visitAnnotation(String desc, boolean vis) { drop(desc) ? null : super.visitAnnotation(desc, vis) }
            org.objectweb.asm.AnnotationVisitor visitTypeAnnotation(int r, org.objectweb.asm.TypePath t, String desc, boolean vis) { drop(desc) ? null : super.visitTypeAnnotation(r, t, desc, vis) }
        }
    }
}
project.artifacts.findAll { it.artifactId == 'android-all' }.each { a ->
    def cache = new File(System.getProperty('user.home'), ".cache/roc_new/${a.artifactId}-${a.version}-no-nullness.jar")
    if (!cache.exists()) {
        cache.parentFile.mkdirs()
        def tmp = new File(cache.path + '.tmp')
        new ZipOutputStream(new FileOutputStream(tmp)).withCloseable { zos ->
            def zin = new java.util.zip.ZipInputStream(new FileInputStream(a.file))
            def e
            while ((e = zin.nextEntry) != null) {
                if (e.directory) continue
                def data = zin.readAllBytes()
                if (e.name.endsWith('.class') && (e.name.startsWith('android/') || e.name.startsWith('com/android/'))) {
                    def cw = new ClassWriter(0)
                    new ClassReader(data).accept(new NoAndroidNullness(cw), 0)
                    data = cw.toByteArray()
                }
                zos.putNextEntry(new ZipEntry(e.name))
                zos.write(data)
                zos.closeEntry()
            }
        }
        tmp.renameTo(cache)
    }
    a.file = cache
}
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def key = "${a.groupId}_${a.artifactId}_${a.version}"
    def jar = new File(aarJarDir, key + '.jar')
    def res = new File(aarResDir, key)
    def zip = new ZipFile(a.file)
    def manifest = zip.getEntry('AndroidManifest.xml')
    def aarPkg = null
    if (manifest) {
        def m = zip.getInputStream(manifest).text =~ /package="([^"]+)"/
        if (m.find()) aarPkg = m.group(1)
    }
    if (!jar.exists() || jar.lastModified() < [a.file.lastModified(), new File(base, 'build/prepare.groovy').lastModified()].max()) {
        def parts = []
        zip.entries().findAll { it.name == 'classes.jar' || it.name ==~ /libs\/[^\/]+\.jar/ }.each { parts << zip.getInputStream(it).bytes }
        mergeJars(parts, jar, a.artifactId == 'utilcodex' ? utilRemap : a.groupId == 'io.github.scwang90' ? new Jetify() : null)
        res.deleteDir()
        zip.entries().findAll { !it.directory && it.name.startsWith('res/') }.each { e ->
            def dir = e.name.split('/')[1]
            if (qualifiedAbove29(dir)) return
            def f = new File(res, e.name)
            f.parentFile.mkdirs()
            if (e.name.endsWith('.xml')) {
                def t = zip.getInputStream(e).getText('UTF-8')
                if (a.artifactId == 'utilcodex') t = t.replace('com.blankj.utilcode.', 'com.drarerix.lib_utils.')
                f.setText(dir.startsWith('values') ? fixValues(t) : fixXml(t), 'UTF-8')
            } else {
                f.bytes = zip.getInputStream(e).bytes
            }
        }
    }
    zip.close()
    // an R class only for the AARs whose code reads one
    def usesR = new File(aarJarDir, key + '.uses-r')
    if (aarPkg && (!usesR.exists() || usesR.lastModified() < jar.lastModified())) {
        def found = false
        def zin = new java.util.zip.ZipInputStream(new FileInputStream(jar))
        def e
        while (!found && (e = zin.nextEntry) != null) found = new String(zin.readAllBytes(), 'ISO-8859-1').contains(aarPkg.replace('.', '/') + '/R$')
        zin.close()
        usesR.text = found
    }
    if (aarPkg && usesR.text == 'true') rPackages << aarPkg
    if (macros) new File(res, 'res').eachFileRecurse { f ->
        if (f.name.endsWith('.xml') && f.text.contains('@macro/')) {
            def t = f.getText('UTF-8')
            while (t.contains('@macro/')) t = t.replaceAll(/@macro\/(\w+)/) { all, n -> macros[n] }
            f.setText(t, 'UTF-8')
        }
    }
    macros.clear()
    if (new File(res, 'res').isDirectory()) resDirs << new File(res, 'res')
    a.file = jar
    a.artifactHandler = handler
}
// AndroidUtilCode's R lives in the relocated package
rPackages.remove('com.blankj.utilcode')

// ---- aapt: R classes for every package, and the resource table Robolectric reads ----
def rDir = new File(out, 'generated-sources/r')
def apk = new File(out, 'resources.ap_')
def appRes = new File(base, 'src/main/res')
def manifestFile = new File(base, 'src/main/AndroidManifest.xml')
def appAssets = new File(base, 'src/main/assets')
def inputs = [manifestFile] + (appRes.exists() ? appRes.listFiles().toList() : []) + (appAssets.exists() ? [appAssets] : [])
def newest
newest = { File f -> f.isDirectory() ? (f.listFiles().collect { newest(it) } + [f.lastModified()]).max() : f.lastModified() }
if (!apk.exists() || inputs.any { newest(it) > apk.lastModified() }) {
    rDir.deleteDir()
    rDir.mkdirs()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '--min-sdk-version', '21',
               '-M', manifestFile.path, '-I', fw.path, '-J', rDir.path, '-F', apk.path]
    if (appRes.exists()) cmd += ['-S', appRes.path]
    if (appAssets.exists()) cmd += ['-A', appAssets.path]
    resDirs.each { cmd += ['-S', it.path] }
    def pkg = (manifestFile.text =~ /package="([^"]+)"/)[0][1]
    rPackages.remove(pkg)
    cmd += ['--extra-packages', rPackages.join(':')]
    def p = cmd.execute()
    def err = new StringBuffer()
    p.consumeProcessErrorStream(err)
    p.inputStream.text
    if (p.waitFor() != 0) {
        apk.delete()
        throw new RuntimeException('aapt failed:\n' + err)
    }
}
// the R classes are compiled once into ${out}/r-classes, which goes on the class path like a dependency
def rClasses = new File(out, 'r-classes')
if (!rClasses.exists() || rClasses.lastModified() < apk.lastModified()) {
    rClasses.deleteDir()
    rClasses.mkdirs()
    def files = []
    rDir.eachFileRecurse { if (it.name.endsWith('.java')) files << it.path }
    def argFile = new File(out, 'r-sources.txt')
    argFile.text = files.join('\n')
    def p = ['javac', '-nowarn', '-J-Xmx2g', '-source', '8', '-target', '8', '-d', rClasses.path, '@' + argFile.path].execute()
    def err = new StringBuffer()
    p.consumeProcessErrorStream(err)
    p.inputStream.text
    if (p.waitFor() != 0) { rClasses.deleteDir(); throw new RuntimeException('javac R failed:\n' + err) }
}
def rArtifact = new org.apache.maven.artifact.DefaultArtifact('generated', 'r-classes', '1', 'compile', 'jar', null, handler)
rArtifact.file = rClasses
// added to the resolved set itself, which later mojos' class paths are filtered from
project.@resolvedArtifacts.add(rArtifact)
project.artifacts.add(rArtifact)
def testConfig = new File(out, 'test-classes/com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = "android_resource_apk=${apk.path}\nandroid_merged_manifest=${manifestFile.path}\nandroid_merged_assets=${appAssets.path}\nandroid_custom_package=com.dordalin.roc_new\n"

// ---- kotlinx.android.synthetic compiler plugin for the unshaded compiler ----
def ext = new File(out, 'plugins/android-extensions.jar')
def extSrc = new File(out, "plugins/kotlin-android-extensions-${project.properties['kotlin.version']}.jar")
if (!ext.exists() && extSrc.exists()) mergeJars([extSrc.bytes], ext, new Prefix(from: 'org/jetbrains/kotlin/com/intellij/', to: 'com/intellij/'))

// ---- the selected sources, linked into ${out}/sel ----
def sel = new File(out, 'sel')
// rm, not deleteDir: deleteDir would follow the links into the sources
['rm', '-rf', sel.path].execute().waitFor()
sel.mkdirs()
def list = (project.properties['sources'] + ',' + (session.userProperties['extra.sources'] ?: project.properties['extra.sources'] ?: ''))
        .split(/[\s,]+/).findAll { it }.unique().sort { it.length() }
list.each { String path ->
    def src = new File(base, path)
    if (!src.exists()) throw new RuntimeException('listed source missing: ' + path)
    // each file is linked at its package path, so kotlinc finds Java classes by package;
    // a stubs/NAME folder is a source root of its own
    def root = path.startsWith('stubs/') ? new File(base, path.split('/')[0..1].join('/')) : new File(base, 'src/main/java')
    def link = { File f ->
        def l = new File(sel, root.toPath().relativize(f.toPath()).toString())
        l.parentFile.mkdirs()
        if (!Files.exists(l.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS)) Files.createSymbolicLink(l.toPath(), f.absoluteFile.toPath())
        else if (Files.readSymbolicLink(l.toPath()) != f.absoluteFile.toPath()) throw new RuntimeException('two sources at one path: ' + f)
    }
    if (src.isDirectory()) src.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name ==~ /.*\.(kt|java)/) link(it) } else link(src)
}
