/*
 * Checks the SamplePackage.FirstClass Fit fixture against real Chrome pages by building one Fit
 * table per test, running it through Fixture.doTables and comparing the counts line Fit produces.
 * The helper run writes each command row and stores the parsed table and the fixture in fields,
 * and cell reads the table back from the most recent run. A passing row adds three to the right
 * count, so three passing rows give "9 right". Some tests also count live chromedriver child
 * processes, and endBrowsers kills every child process after each test.
 */
package SamplePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fit.Fixture;
import fit.Parse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

/**
 * Runs Fit tables through Fit's own Fixture.doTables, the path fit.FileRunner takes, on real Chrome.
 */
public class FirstClassTest {

    /**
     * Resolved against the working directory, so the tests must run from the folder that holds
     * example/.
     */
    static final String INDEX = Paths.get("example/index.html").toUri().toString();
    static final String SECOND = Paths.get("example/second.html").toUri().toString();
    /**
     * Expected source of second.html, compared only through Fixture.escape because Fit cell bodies
     * hold escaped HTML text.
     */
    static final String SECOND_SOURCE =
            "<html><head><title>Second</title></head><body><p>Second page</p></body></html>";

    /**
     * Replaced by each run call, so cell always reads the table from the last run.
     */
    Parse table;
    Fixture fixture;

    /** Runs the rows ("first|second|third") under a SamplePackage.FirstClass heading; returns the counts line. */
    String run(String... rows) throws Exception {
        StringBuilder html = new StringBuilder("<table><tr><td>SamplePackage.FirstClass</td></tr>");
        for (String row : rows) {
            // The limit -1 keeps trailing empty strings, so "closeChrome||" still yields three
            // cells ("closeChrome", "", ""); without it the row would shrink to one cell.
            html.append("<tr><td>").append(String.join("</td><td>", row.split("\\|", -1))).append("</td></tr>");
        }
        table = new Parse(html.append("</table>").toString());
        fixture = new Fixture();
        // doTables picks the fixture class from the heading cell, then hands it the command rows,
        // and it tallies results in fixture.counts.
        fixture.doTables(table);
        return fixture.counts.toString();
    }

    /**
     * Row 0 is the heading, so cell(2, 2) is the third cell of the second command row.
     */
    String cell(int row, int column) {
        return table.at(0, row, column).body;
    }

    long chromedrivers() {
        return ProcessHandle.current().descendants()
                .filter(p -> p.info().command().orElse("").endsWith("chromedriver")).count();
    }

    /** Most tables end without closeChrome, so every test ends the drivers it started. */
    @After
    public void endBrowsers() {
        // Forcible kill of all descendants, not only chromedriver, so no browser outlives the test
        // that started it.
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroyForcibly);
    }

    @Test
    public void constructorLoadsPropertiesAndStartsChrome() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before it is read; the finally block
        // restores System.out even when the assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            // The row passes with no openChrome before it, so a browser must already be running
            // once the fixture is built.
            assertEquals("3 right, 0 wrong, 0 ignored, 0 exceptions", run("verifyCurrentUrl|data:,|"));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Properties Size: 6"));
        assertTrue(printed.toString().contains("name: //input[@id='name']"));
    }

    @Test
    public void openChromeOpensTheUrlWithOneServicePerFixture() throws Exception {
        assertEquals("9 right, 0 wrong, 0 ignored, 0 exceptions",
                run("openChrome|" + INDEX + "|", "openChrome|" + SECOND + "|", "verifyCurrentUrl|" + SECOND + "|"));
        // After two openChrome rows in one fixture, exactly two chromedriver processes remain.
        assertEquals(2, chromedrivers());
    }

    @Test
    public void closeChromeEndsTheSessionAndStopsTheService() throws Exception {
        // Only the verifyPageTitle row after closeChrome fails, counted as one exception, while
        // the first two rows give 6 right.
        assertEquals("6 right, 0 wrong, 0 ignored, 1 exceptions",
                run("openChrome|" + INDEX + "|", "closeChrome||", "verifyPageTitle|Form|"));
        assertEquals(0, chromedrivers());
    }

    @Test
    public void clickFollowsTheLink() throws Exception {
        assertEquals("9 right, 0 wrong, 0 ignored, 0 exceptions",
                run("openChrome|" + INDEX + "|", "click|next|", "verifyCurrentUrl|" + SECOND + "|"));
    }

    @Test
    public void enterTextTypesIntoTheField() throws Exception {
        assertEquals("12 right, 0 wrong, 0 ignored, 0 exceptions",
                run("openChrome|" + INDEX + "|", "enterText|name|Ada", "click|show|", "verifyPageTitle|startAda r|"));
    }

    @Test
    public void clearEmptiesTheField() throws Exception {
        // Compared with the previous test, clearing drops the leading "start" from the field, so
        // the title becomes "Ada r" rather than "startAda r".
        assertEquals("15 right, 0 wrong, 0 ignored, 0 exceptions", run("openChrome|" + INDEX + "|",
                "clear|name|", "enterText|name|Ada", "click|show|", "verifyPageTitle|Ada r|"));
    }

    @Test
    public void waitForElementPresentWaitsAndLeavesItsRowUncoloured() throws Exception {
        assertEquals("9 right, 0 wrong, 0 ignored, 0 exceptions", run("openChrome|" + INDEX + "|",
                "click|show|", "waitForElementPresent|done|", "verifyElementPresent|done|"));
        // Fit marks a cell by rewriting its tag, so a bare "<td>" means the waitForElementPresent
        // row got no mark and added nothing to the 9 right.
        assertEquals("<td>", table.at(0, 3, 0).tag);
    }

    @Test
    public void verifyElementPresentMarksAShownElementRight() throws Exception {
        assertEquals("6 right, 0 wrong, 0 ignored, 0 exceptions",
                run("openChrome|" + INDEX + "|", "verifyElementPresent|name|"));
    }

    @Test
    public void verifySelectedMarksACheckedBoxRight() throws Exception {
        assertEquals("9 right, 0 wrong, 0 ignored, 0 exceptions",
                run("openChrome|" + INDEX + "|", "click|agree|", "verifySelected|agree|"));
    }

    @Test
    public void verifyDropdownElementsComparesOptionTexts() throws Exception {
        // The first row gives 3 right; the second lists an extra option and counts 3 wrong.
        assertEquals("6 right, 3 wrong, 0 ignored, 0 exceptions", run("openChrome|" + INDEX + "|",
                "verifyDropdownElements|colour|Red,Green,Blue", "verifyDropdownElements|colour|Red,Green,Blue,Black"));
    }

    @Test
    public void selectOptionSelectsByValue() throws Exception {
        // Selecting value b turns the title from "start r" into "start b".
        assertEquals("12 right, 0 wrong, 0 ignored, 0 exceptions",
                run("openChrome|" + INDEX + "|", "selectOption|colour|b", "click|show|", "verifyPageTitle|start b|"));
    }

    @Test
    public void verifyPageTitleWritesTheTitle() throws Exception {
        assertEquals("6 right, 0 wrong, 0 ignored, 0 exceptions",
                run("openChrome|" + INDEX + "|", "verifyPageTitle|Form|"));
        assertEquals("Form", cell(2, 2));
    }

    @Test
    public void verifyCurrentUrlWritesTheUrl() throws Exception {
        assertEquals("6 right, 0 wrong, 0 ignored, 0 exceptions",
                run("openChrome|" + INDEX + "|", "verifyCurrentUrl|" + INDEX + "|"));
        assertEquals(INDEX, cell(2, 2));
    }

    @Test
    public void pageSourceWritesTheSource() throws Exception {
        assertEquals("6 right, 0 wrong, 0 ignored, 0 exceptions",
                run("openChrome|" + SECOND + "|", "pageSource|" + Fixture.escape(SECOND_SOURCE) + "|"));
        assertEquals(Fixture.escape(SECOND_SOURCE), cell(2, 2));
    }

    @Test
    public void navigateBackThenForward() throws Exception {
        // Six passing rows give 6 × 3 = 18 right.
        assertEquals("18 right, 0 wrong, 0 ignored, 0 exceptions", run("openChrome|" + INDEX + "|", "click|next|",
                "navigateBack||", "verifyCurrentUrl|" + INDEX + "|", "navigateForward||", "verifyCurrentUrl|" + SECOND + "|"));
    }

    @Test
    public void refreshReloadsThePage() throws Exception {
        // The refresh undoes the title change made by clicking show, so "Form" matches again.
        assertEquals("12 right, 0 wrong, 0 ignored, 0 exceptions",
                run("openChrome|" + INDEX + "|", "click|show|", "refresh||", "verifyPageTitle|Form|"));
    }

    @Test
    public void commentMarksItsRowIgnored() throws Exception {
        assertEquals("0 right, 0 wrong, 3 ignored, 0 exceptions", run("comment|anything|"));
    }

    @Test
    public void pauseSleepsTheSeconds() throws Exception {
        // Taken before run, so the measured time also covers the fixture starting Chrome.
        long start = System.nanoTime();
        assertEquals("3 right, 0 wrong, 0 ignored, 0 exceptions", run("pause|3|"));
        // The fixture's constructor starts Chrome first, so only the lower bound is sure.
        assertTrue(System.nanoTime() - start >= 3_000_000_000L);
    }

    @Test
    public void pauseWithANonNumberEndsOnlyItsRow() throws Exception {
        // The bad number costs one exception, but the comment row still counts 3 ignored, so later
        // rows keep running.
        assertEquals("0 right, 0 wrong, 3 ignored, 1 exceptions", run("pause|soon|", "comment|after|"));
    }

    @Test
    public void verifyRowsShowTheActualValueWhenWrong() throws Exception {
        // openChrome gives the only 3 right; each of the three failing rows counts 3 wrong and
        // writes the actual value into its third cell.
        assertEquals("3 right, 9 wrong, 0 ignored, 0 exceptions", run("openChrome|" + INDEX + "|",
                "verifyPageTitle|Other|", "verifyCurrentUrl|" + SECOND + "|", "pageSource|" + Fixture.escape(SECOND_SOURCE) + "|"));
        assertEquals("Form", cell(2, 2));
        assertEquals(INDEX, cell(3, 2));
        assertTrue(cell(4, 2).startsWith(Fixture.escape("<html><head><title>Form</title></head>")));
    }

    @Test
    public void checksMarkWrongWhenTheElementDiffers() throws Exception {
        // Each check fails on this page (done not yet shown, agree unchecked, options in another
        // order) and counts 3 wrong.
        assertEquals("3 right, 9 wrong, 0 ignored, 0 exceptions", run("openChrome|" + INDEX + "|",
                "verifyElementPresent|done|", "verifySelected|agree|", "verifyDropdownElements|colour|Green,Red,Blue"));
    }
}
