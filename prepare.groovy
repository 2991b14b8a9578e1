// Run by gmavenplus in the initialize phase (see pom.xml):
// 1. puts every AAR's classes.jar (with its libs/*.jar) on the class paths in place of the .aar;
// 2. links src/main/res with the AARs' res through Debian's aapt2 into target/resources.ap_ and R.java,
//    and writes the test_config.properties that Robolectric reads.

def base = project.basedir
def target = new File(project.build.directory)
def frameworkRes = '/usr/share/android-framework-res/framework-res.apk'
def aarRoot = new File(target, 'aars')
aarRoot.mkdirs()

def run = { List cmd ->
    def p = cmd.collect { it.toString() }.execute()
    def out = new StringBuffer(), err = new StringBuffer()
    p.waitForProcessOutput(out, err)
    if (p.exitValue() != 0) {
        throw new IllegalStateException("${cmd[0]} failed:\n$out$err")
    }
}

def libFlats = []
def libPackages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        ant.unzip(src: a.file, dest: dir)
    }
    def jars = []
    def classes = new File(dir, 'classes.jar')
    if (classes.exists()) jars << classes
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jars << it }
    def jar = new File(dir, 'merged.jar')
    if (!jar.exists()) {
        ant.jar(destfile: jar, duplicate: 'preserve') {
            jars.each { zipfileset(src: it) }
        }
    }
    a.file = jar
    a.artifactHandler.addedToClasspath = true
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        def flat = new File(dir, 'res.flat.zip')
        if (!flat.exists()) run(['aapt2', 'compile', '--dir', res, '-o', flat])
        libFlats << flat
        def m = new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/
        libPackages << m[0][1]
    }
}

// App resources, linked over the libraries' ones
def appRes = new File(base, 'src/main/res')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
rDir.deleteDir()
rDir.mkdirs()
def appFlat = new File(target, 'app-res.flat.zip')
appFlat.delete()
def link = ['aapt2', 'link', '-I', frameworkRes, '--manifest', manifest, '--auto-add-overlay',
            '--java', rDir, '-o', apk]
if (libPackages) link += ['--extra-packages', libPackages.unique().join(':')]
libFlats.each { link += ['-R', it] }
if (appRes.isDirectory()) {
    run(['aapt2', 'compile', '--dir', appRes, '-o', appFlat])
    link += ['-R', appFlat]
}
run(link)
project.addCompileSourceRoot(rDir.path)

// What Robolectric reads to find the linked resources
def assets = new File(base, 'src/main/assets')
if (!assets.exists()) assets = new File(target, 'empty-assets')
assets.mkdirs()
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=${manifest.path}
android_merged_assets=${assets.path}
android_resource_apk=${apk.path}
android_custom_package=com.selravel.savetime
"""

// Replacements of libraries that are not served
def stubs = new File(base, 'stubs/src')
if (stubs.isDirectory()) project.addCompileSourceRoot(stubs.path)

// Stand-ins for outside servers: built with the tests only, never into the app
def serverStubs = new File(base, 'stubs/server')
if (serverStubs.isDirectory()) project.addTestCompileSourceRoot(serverStubs.path)
